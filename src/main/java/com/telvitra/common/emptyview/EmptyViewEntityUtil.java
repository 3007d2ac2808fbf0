package com.telvitra.common.emptyview;

import com.telvitra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The empty-view sets the lists use.
 */
public class EmptyViewEntityUtil {
    private static EmptyViewEntityUtil instance;

    public static synchronized EmptyViewEntityUtil getInstance() {
        if (instance == null) {
            instance = new EmptyViewEntityUtil();
        }
        return instance;
    }

    public List<EmptyViewEntity> getDefaultEmptyList1() {
        List<EmptyViewEntity> list = new ArrayList<>();
        list.add(new EmptyViewEntity(EmptyViewEntity.TYPE_EMPTY, R.mipmap.default_image, "暂无数据"));
        list.add(new EmptyViewEntity(EmptyViewEntity.TYPE_ERROR, R.mipmap.default_image, "加载失败，下拉重试"));
        return list;
    }

    public List<EmptyViewEntity> getSearchEmptyList() {
        List<EmptyViewEntity> list = new ArrayList<>();
        list.add(new EmptyViewEntity(EmptyViewEntity.TYPE_EMPTY, R.mipmap.default_image, "没有找到相关游戏"));
        list.add(new EmptyViewEntity(EmptyViewEntity.TYPE_ERROR, R.mipmap.default_image, "搜索失败，请重试"));
        return list;
    }
}
