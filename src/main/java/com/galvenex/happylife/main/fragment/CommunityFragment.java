/*
 * Loads the community posts through ApiClient with the saved token and id, fetching on an io
 * thread and handling the reply on the main thread. Each successful load builds a new PostAdapter
 * over the returned list, so a reload replaces the rows outright instead of merging them.
 * initData, the pull gesture and ShequRefreshEvent all lead to the same loadPosts. Publishing
 * hands off to MainActivity.openPhotoChooser, so this fragment must be hosted by MainActivity.
 */
package com.galvenex.happylife.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.event.ShequRefreshEvent;
import com.galvenex.happylife.bean.local.ShequFragmentBean;
import com.galvenex.happylife.fragment.BaseFragment;
import com.galvenex.happylife.main.activity.MainActivity;
import com.galvenex.happylife.main.activity.ReadPicActivity;
import com.galvenex.happylife.main.activity.SendCommentActivity;
import com.galvenex.happylife.utils.DisplayUtils;
import com.galvenex.happylife.utils.Prefs;
import com.galvenex.happylife.utils.ToastUtils;
import com.galvenex.happylife.utils.http.api.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 社区: the neighbours' posts with their pictures (a tap shows them large) and comment count; a
 * post can be commented, and a new one published (it starts with choosing a picture). Reloads on
 * pull and on ShequRefreshEvent.
 */
public class CommunityFragment extends BaseFragment {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events arrive for the whole
        // life of the fragment, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community;
    }

    @Override
    protected void initView() {
        refreshLayout = findView(R.id.refresh_layout);
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPosts();
            }
        });
        findView(R.id.tv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openPhotoChooser();
            }
        });
    }

    @Override
    protected void initData() {
        // Turns the spinner on for the first load, which does not come from a pull.
        refreshLayout.setRefreshing(true);
        loadPosts();
    }

    /**
     * No threadMode is given, so EventBus calls this on the posting thread. loadPosts only
     * subscribes there, and the reply is still handled on the main thread.
     */
    @Subscribe
    public void onShequRefreshEvent(ShequRefreshEvent event) {
        loadPosts();
    }

    private void loadPosts() {
        // Blank strings are sent when no token or id has been saved.
        ApiClient.getService().getShequ(Prefs.getString("token", ""), Prefs.getString("id", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShequFragmentBean>() {
                    @Override
                    public void accept(ShequFragmentBean bean) throws Exception {
                        // Both result paths stop the spinner, whether the load came from a pull,
                        // initData or an event.
                        refreshLayout.setRefreshing(false);
                        // Any other code leaves the current list as it was and shows no message.
                        if (bean.code.equals("1000")) {
                            recyclerView.setAdapter(new PostAdapter(bean.data));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshLayout.setRefreshing(false);
                        ToastUtils.showError();
                    }
                });
    }

    /**
     * pic holds the picture paths, comma separated, under host.
     */
    class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ShequFragmentBean.Data> posts;

        PostAdapter(List<ShequFragmentBean.Data> posts) {
            this.posts = posts;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_community, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ShequFragmentBean.Data post = posts.get(position);
            View item = holder.itemView;
            ((TextView) item.findViewById(R.id.tv_name)).setText(post.name + "  " + post.time);
            ((TextView) item.findViewById(R.id.tv_content)).setText(post.content);
            // Full picture URLs are built on each bind by prefixing host. With host "H" and pic
            // "a.jpg,b.jpg" they are "Ha.jpg" and "Hb.jpg". A null host leaves the paths
            // unchanged, and an empty pic adds no images.
            final ArrayList<String> photos = new ArrayList<>();
            if (!TextUtils.isEmpty(post.pic)) {
                for (String pic : post.pic.split(",")) {
                    photos.add((post.host == null ? "" : post.host) + pic);
                }
            }
            LinearLayout pics = item.findViewById(R.id.ll_pics);
            // The row may be recycled from another post, so its old thumbnails are removed before
            // this post's are added.
            pics.removeAllViews();
            int size = DisplayUtils.dip2px(item.getContext(), 80);
            for (int i = 0; i < photos.size(); i++) {
                // index captures this loop pass, so each thumbnail opens the viewer at its own
                // picture, with the whole list passed along.
                final int index = i;
                ImageView image = new ImageView(item.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                DisplayUtils.loadImage(item.getContext(), image, photos.get(i));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), ReadPicActivity.class)
                                .putStringArrayListExtra("photos", photos)
                                .putExtra("position", index));
                    }
                });
                // Every thumbnail gets the same square size in pixels, converted from 80 dp.
                pics.addView(image, size, size);
            }
            TextView comment = item.findViewById(R.id.tv_comment);
            // Null or empty comments show the plain label; otherwise the count is appended, so
            // three comments show 评论(3).
            comment.setText(post.comments == null || post.comments.isEmpty() ? "评论" : "评论(" + post.comments.size() + ")");
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the author's name and the post id to the comment screen.
                    startActivity(new Intent(getActivity(), SendCommentActivity.class)
                            .putExtra("targetName", post.name)
                            .putExtra("contentId", post.id));
                }
            });
        }

        @Override
        public int getItemCount() {
            return posts.size();
        }
    }
}
