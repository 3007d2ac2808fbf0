/*
 * Search entry screen. It loads recommended keywords, shows up to nine of them as tags and uses
 * one picked at random as the search field's hint. Tapping a tag or the right-hand text sets
 * keyword and calls search. search falls back to the hint when keyword is empty and opens the
 * result screen through ActivityUtil. Recommendations come from the server when it returns data,
 * or else from GameListManager's games of type 1; on a network error only a toast is shown and no
 * tags are set.
 */
package com.telvitra.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseControllerActivity;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.cool.GameListManager;
import com.telvitra.cool.game.Tile;
import com.telvitra.entity.SearchRecommendEntity;
import com.telvitra.entity.SearchRecommendListEntity;
import com.telvitra.helper.KeyHelper;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.view.ClearEditText;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SearchActivity extends BaseControllerActivity {

    @ViewInject(R.id.searchEditText)
    private ClearEditText searchEditText;
    @ViewInject(R.id.searchFlowLayout)
    private TagFlowLayout searchFlowLayout;
    /**
     * The last keyword chosen by tag or typed in; search reads it and may replace it with the
     * hint.
     */
    private String keyword;
    /**
     * The tag adapter is built from this list, so a click position from the flow layout indexes
     * the same entry its tag shows.
     */
    private List<String> recommendWords = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.ac_search;
    }

    @Override
    protected void initListener() {
        super.initListener();

        new KeyHelper().bindSearchKey(searchEditText, rightText);

        searchFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // The tag's position is used as an index into recommendWords, which holds the same
                // order the tags were built in.
                keyword = recommendWords.get(position);

                NetworkAPIManager.getStatisticsApi()
                        .statObjectClick(keyword, null);

                search();
                // Returning true marks the tag click as handled.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        loadRecommendations();
    }

    private void loadRecommendations() {

        NetworkAPIManager
                .getNetApi()
                .getSearchRecommend(new OnAPIListener<SearchRecommendListEntity>() {

                    @Override
                    public void onSuccess(final SearchRecommendListEntity result) {
                        showRecommendations(result);
                    }

                    @Override
                    public void onError(Throwable error) {

                        onToastError(error);
                    }
                });
    }

    private void showRecommendations(SearchRecommendListEntity searchRecommendListEntity) {

        // From server
        if (null != searchRecommendListEntity && null != searchRecommendListEntity.getData()) {

            for (SearchRecommendEntity e : searchRecommendListEntity.getData()) {
                // Only entries of type 3 are kept, in server order; once nine words are held,
                // later entries are skipped.
                if (e.getType() == 3) {

                    if (recommendWords.size() < 9) {
                        recommendWords.add(e.getContent());
                    }
                }
            }
        } else {

            // In-App
            List<Tile> recommendGames = GameListManager
                    .getInstance()
                    .getGamesByType(1);
            if (null != recommendGames) {
                for (Tile game : recommendGames) {

                    // The same nine-word cap applies to the local game names.
                    if (recommendWords.size() < 9) {
                        recommendWords.add(game
                                .getName());
                    }
                }
            }
        }

        if (null != recommendWords && recommendWords.size() > 0) {

            // With nine words, nextInt(9) gives an index from 0 to 8. The hint is changed only
            // when the chosen word is non-empty.
            int index = new Random().nextInt(recommendWords.size());
            String hint = recommendWords.get(index);
            if (!TextUtils.isEmpty(hint)) {
                searchEditText.setHint(hint);
            }
        }

        searchFlowLayout.setAdapter(new TagAdapter<String>(recommendWords) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {

                // Each tag view is inflated against the flow layout for its layout params but not
                // attached, and the adapter's caller adds the view.
                TextView tv = (TextView) LayoutInflater
                        .from(context)
                        .inflate(R.layout.item_search_flowlayout, searchFlowLayout, false);

                tv.setText(s);
                return tv;
            }
        });
    }

    @Event(value = R.id.rightText)
    private void onClick(final View view) {

        // The text is trimmed, so input of only spaces counts as empty and search falls back to
        // the hint.
        keyword = searchEditText.getText()
                .toString()
                .trim();
        search();
    }

    private void search() {

        // An empty keyword with a non-empty hint searches for the hint text, for example the
        // randomly chosen recommendation.
        if (TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(searchEditText.getHint())) {

            keyword = searchEditText.getHint()
                    .toString()
                    .trim();
        }

        // When both the keyword and the hint are empty, nothing happens.
        if (!TextUtils.isEmpty(keyword)) {

            ActivityUtil.nextSearchResult(this, keyword);
        }
    }
}
