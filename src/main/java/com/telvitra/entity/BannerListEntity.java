package com.telvitra.entity;

import com.telvitra.common.annotation.FieldJsonKey;
import com.telvitra.common.base.entity.BaseEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * Banner list of one location (JSON style, "banners").
 */
public class BannerListEntity extends BaseEntity {

    @FieldJsonKey("banners")
    private List<BannerEntity> banners = new ArrayList<>();

    public List<BannerEntity> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerEntity> banners) {
        this.banners = banners;
    }
}
