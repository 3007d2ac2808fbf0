/*
 * Lists messages page by page through the base refresh controller and records unread ones in
 * GameCategoryCatalog. After each page is loaded, every message with status 1 in the adapter is
 * added once to titleList. Tapping such a message marks it read on the server before opening it.
 * On success this lowers currentIndex and notifies MessageCenter, so listeners such as the main
 * screen's red dot update. Other messages open directly.
 */
package com.telvitra.activity;

import android.view.View;
import android.widget.ListView;

import com.telvitra.R;
import com.telvitra.adapter.MessageCenterAdapter;
import com.telvitra.common.base.activity.BaseRefreshAbsListControllerActivity;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnItemChildViewClickListener;
import com.telvitra.common.listener.OnRefreshPageListener;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.cool.GameCategoryCatalog;
import com.telvitra.entity.MessageEntity;
import com.telvitra.entity.MessageListEntity;
import com.telvitra.message.MessageCenter;
import com.telvitra.networkapi.NetworkAPIManager;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseRefreshAbsListControllerActivity {

    @ViewInject(R.id.contentView)
    private ListView listView;
    /**
     * 适配器
     */
    private MessageCenterAdapter adapter;


    @Override
    protected IListAdapter createAdapter() {
        // The adapter is kept in a field as well as returned, because the click listener and
        // loadMessages read it.
        return adapter = new MessageCenterAdapter(context);
    }

    @Override
    protected int getContentView() {
        return R.layout.ac_message_center;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("消息中心");
        listView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void initListener() {
        super.initListener();
        getRefreshController().setOnRefreshPageListener(new OnRefreshPageListener() {
            @Override
            public void onRefresh(int page) {
                loadMessages(page);
            }
        });
        adapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onItemChildViewClick(View view, int position, int childPosition, Object data) {
                // Only the row position is used; status 1 marks an unread row.
                MessageEntity entity = adapter.getItem(position);
                if ("1".equals(entity.getStatus())) {
                    markAsReadAndOpen(entity);
                } else {
                    ActivityUtil.nextMessageDetail(context, entity);
                }
            }
        });
    }

    private void loadMessages(int page) {
        NetworkAPIManager.getActivityApi().getMessages(String.valueOf(page),
                new OnAPIListener<MessageListEntity>() {
                    @Override
                    public void onSuccess(MessageListEntity entity) {
                        // A null reply is passed on as an empty list, so the controller still
                        // finishes the refresh.
                        getRefreshController().refreshComplete(entity != null ? entity.getMessageEntityList() : new ArrayList());
                        // Scans the whole adapter list, not only the new page; the contains check
                        // keeps each unread id in titleList once.
                        for (MessageEntity messageEntity : adapter.getList()) {
                            if ("1".equals(messageEntity.getStatus()) && !GameCategoryCatalog.titleList.contains(messageEntity.getMessageId())) {
                                GameCategoryCatalog.titleList.add(messageEntity.getMessageId());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        onToastError(ex);
                        getRefreshController().refreshError(ex);
                    }
                });
    }

    /**
     * 设置为已读并且打开消息
     *
     * @param entity 消息
     */
    private void markAsReadAndOpen(final MessageEntity entity) {
        // The loader is closed in both callbacks, and the detail screen opens in both.
        showLoader();
        NetworkAPIManager.getActivityApi().markMessageRead(entity.getMessageId(), new OnAPIListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                closeLoader();
                // Only on success is the row set to 2 and the counter lowered. For example,
                // currentIndex 3 becomes 2, and the red dot stays until both counters are 0.
                entity.setStatus("2");
                adapter.notifyDataSetChanged();
                GameCategoryCatalog.titleList.remove(entity.getMessageId());
                GameCategoryCatalog.currentIndex--;
                MessageCenter.getInstance().notifyMessageUpdate();
                ActivityUtil.nextMessageDetail(context, entity);
            }

            @Override
            public void onError(Throwable ex) {
                //网络出错也应该打开消息
                closeLoader();
                // The row keeps status 1 on failure, so tapping it again sends the request again.
                ActivityUtil.nextMessageDetail(context, entity);
            }
        });
    }
}
