/*
 * Models one game's detail record: top-level status fields (error, msg), a DetailsBean for the
 * game itself, a ContributionBean, a comment count and a list of RgamesBean entries for further
 * games. No field carries a separate key annotation, so the field names themselves are the names
 * linked to the values. The three nested classes are static and keep no reference to an outer
 * instance, so each can be built and passed around on its own.
 */
package com.telvitra.entity;

import com.telvitra.common.base.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class GameDetailEntity extends BaseEntity {

    /**
     * error is a primitive int, so an instance that was never filled in reads 0 here rather than
     * null, and a 0 cannot tell "unset" apart from a real zero code.
     */
    private int error;
    private String buyqq;
    private String buymobile;
    /**
     * details and contribution start null and stay null until set, so callers reach their fields
     * only after a null check.
     */
    private DetailsBean details;
    private String username;
    private ContributionBean contribution;
    /**
     * Held as text, not a number; Integer.parseInt throws NumberFormatException on null or on text
     * that is not all digits.
     */
    private String commentcount;
    private String msg;
    /**
     * rgames also starts null, so an empty list and a missing list are different states here.
     */
    private List<RgamesBean> rgames;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getBuyqq() {
        return buyqq;
    }

    public void setBuyqq(String buyqq) {
        this.buyqq = buyqq;
    }

    public String getBuymobile() {
        return buymobile;
    }

    public void setBuymobile(String buymobile) {
        this.buymobile = buymobile;
    }

    public DetailsBean getDetails() {
        return details;
    }

    public void setDetails(DetailsBean details) {
        this.details = details;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public ContributionBean getContribution() {
        return contribution;
    }

    public void setContribution(ContributionBean contribution) {
        this.contribution = contribution;
    }

    public String getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<RgamesBean> getRgames() {
        return rgames;
    }

    public void setRgames(List<RgamesBean> rgames) {
        this.rgames = rgames;
    }

    /**
     * Describes the main game; it names the game's id field giid, whereas RgamesBean uses gameid,
     * so code moving ids between the two types must map the names by hand.
     */
    public static class DetailsBean {

        private String giid;
        private String gamename;
        private String versionname;
        /**
         * Typed Object, so whatever value is stored is returned unchanged; callers must check its
         * runtime type with instanceof before casting, or a ClassCastException follows.
         */
        private Object videourl;
        /**
         * Size, counts, rating and update time in this class are all strings; sorting or math must
         * parse them first, since plain string comparison orders "10" before "9".
         */
        private String size;
        private String logourl;
        private String fulldesc;
        private String alldesc;
        /**
         * A single string, not a list; splitting it into several values, if it holds more than
         * one, is left to the caller.
         */
        private String images;
        private String userid;
        /**
         * downloadtimes and currentdownloadtimes are two separate counts with no link kept here;
         * setting one never changes the other.
         */
        private String downloadtimes;
        private String currentdownloadtimes;
        private String rating;
        private String updatetime;
        private String rewardcount;
        private String discountid;

        public String getGiid() {
            return giid;
        }

        public void setGiid(String giid) {
            this.giid = giid;
        }

        public String getGamename() {
            return gamename;
        }

        public void setGamename(String gamename) {
            this.gamename = gamename;
        }

        public String getVersionname() {
            return versionname;
        }

        public void setVersionname(String versionname) {
            this.versionname = versionname;
        }

        public Object getVideourl() {
            return videourl;
        }

        public void setVideourl(Object videourl) {
            this.videourl = videourl;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getLogourl() {
            return logourl;
        }

        public void setLogourl(String logourl) {
            this.logourl = logourl;
        }

        public String getFulldesc() {
            return fulldesc;
        }

        public void setFulldesc(String fulldesc) {
            this.fulldesc = fulldesc;
        }

        public String getAlldesc() {
            return alldesc;
        }

        public void setAlldesc(String alldesc) {
            this.alldesc = alldesc;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getDownloadtimes() {
            return downloadtimes;
        }

        public void setDownloadtimes(String downloadtimes) {
            this.downloadtimes = downloadtimes;
        }

        public String getCurrentdownloadtimes() {
            return currentdownloadtimes;
        }

        public void setCurrentdownloadtimes(String currentdownloadtimes) {
            this.currentdownloadtimes = currentdownloadtimes;
        }

        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public String getRewardcount() {
            return rewardcount;
        }

        public void setRewardcount(String rewardcount) {
            this.rewardcount = rewardcount;
        }

        public String getDiscountid() {
            return discountid;
        }

        public void setDiscountid(String discountid) {
            this.discountid = discountid;
        }
    }

    /**
     * Unlike DetailsBean and RgamesBean, this class implements Serializable itself, so its
     * instances can go through Java serialization on their own; with no declared serialVersionUID
     * the JVM computes one from the class shape, so adding or removing a field changes it.
     */
    public static class ContributionBean implements Serializable {

        private String title;
        private String discount;
        private String iconurl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getIconurl() {
            return iconurl;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }
    }

    /**
     * One entry in the rgames list, a slimmer set of the DetailsBean fields keyed by gameid; its
     * fields start null like the rest.
     */
    public static class RgamesBean {

        private String gamename;
        private String gameid;
        private String versionname;
        private String size;
        private String logourl;
        private String downloadtimes;
        private String currentdownloadtimes;
        /**
         * Rating is text here as in DetailsBean, so both must be parsed the same way before scores
         * from the two types are compared.
         */
        private String rating;

        public String getGamename() {
            return gamename;
        }

        public void setGamename(String gamename) {
            this.gamename = gamename;
        }

        public String getGameid() {
            return gameid;
        }

        public void setGameid(String gameid) {
            this.gameid = gameid;
        }

        public String getVersionname() {
            return versionname;
        }

        public void setVersionname(String versionname) {
            this.versionname = versionname;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getLogourl() {
            return logourl;
        }

        public void setLogourl(String logourl) {
            this.logourl = logourl;
        }

        public String getDownloadtimes() {
            return downloadtimes;
        }

        public void setDownloadtimes(String downloadtimes) {
            this.downloadtimes = downloadtimes;
        }

        public String getCurrentdownloadtimes() {
            return currentdownloadtimes;
        }

        public void setCurrentdownloadtimes(String currentdownloadtimes) {
            this.currentdownloadtimes = currentdownloadtimes;
        }

        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }
    }
}
