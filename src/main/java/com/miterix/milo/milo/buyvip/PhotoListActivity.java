/*
 * Shows a two-column grid of picture and video items passed in through the Intent, blurring locked
 * items and marking videos with a play icon. afterInject reads the title, from and list extras,
 * then sets up cell spacing and the adapter. Tapping a cell opens the pager at that position,
 * using anchor extras read again from the Intent, then logs a click event whose name depends on
 * the title and the media type. The back button finishes the activity, and pausing or destroying
 * it hides the loading dialog.
 */
package com.miterix.milo.milo.buyvip;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.widget.CamdyImageView;
import com.miterix.milo.common.widget.LoadingDialog;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.mine.data.MiloSecretPicBean;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoListActivity extends BaseActivity implements View.OnClickListener {

  private RecyclerView recyclerView;
  private ImageView    backButton;

  @Override
  protected int getLayoutId() {
    return AppResources.LayoutIds.activity_photo;
  }

  @Override
  protected void afterInject() {
    String title = getIntent().getStringExtra("title");
    String from = getIntent().getStringExtra("from");

    // Unchecked cast of the serializable extra; the same list feeds the adapter and is handed to
    // the pager on click.
    final ArrayList<MiloSecretPicBean> secrets = (ArrayList<MiloSecretPicBean>) getIntent().getSerializableExtra("secrets");

    recyclerView = findViewById(AppResources.ViewIds.recyclerView);
    backButton = findViewById(AppResources.ViewIds.iv_back);

    TextView tv_center = findViewById(AppResources.ViewIds.tv_center);
    findViewById(AppResources.ViewIds.tv_save).setVisibility(View.GONE);

    // The concatenation turns a missing title extra into the text null rather than passing null to
    // setText.
    tv_center.setText(title + "");
    backButton.setOnClickListener(this);

    // With two columns, an even adapter position is the left cell and an odd one is the right
    // cell.
    GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
    recyclerView.setLayoutManager(layoutManager);

    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
      }

      @Override
      public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Left column keeps the wide margin on its outer side, right column on its own outer side
        if (parent.getChildAdapterPosition(view) % 2 == 0) {
          outRect.right = DensityUtils.dp2px(mContext, 4);
          outRect.left = DensityUtils.dp2px(mContext, 16);
        } else {
          outRect.left = DensityUtils.dp2px(mContext, 4);
          outRect.right = DensityUtils.dp2px(mContext, 16);
        }
        outRect.top = DensityUtils.dp2px(mContext, 8);
      }
    });

    final PhotoAdapter adapter = new PhotoAdapter(AppResources.LayoutIds.metu_imageview, secrets);
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter clickedAdapter, View view, int i) {
        // The anchor and tracking extras are read from the Intent when the cell is tapped, not
        // captured in afterInject.
        String anchorAppId = PhotoListActivity.this.getIntent().getStringExtra("anchorAppId");
        String anchorUserId = PhotoListActivity.this.getIntent().getStringExtra("anchorUserId");
        String user_category = PhotoListActivity.this.getIntent().getStringExtra("user_category");
        String anchorname = PhotoListActivity.this.getIntent().getStringExtra("anchorname");
        String title = PhotoListActivity.this.getIntent().getStringExtra("title");
        String vsId = PhotoListActivity.this.getIntent().getStringExtra("vsId");
        // The pager gets the whole list plus the tapped index, so it can open on that item.
        ActivityNavigator.openSecretPicturePager(mActivity, secrets, i, title, anchorAppId, anchorUserId, user_category, anchorname, from, vsId);
        // When the title is Secrets, a video or photo secrets event is logged with the from extra;
        // any other title logs the album photo event without it.
        if ("Secrets".equals(title)) {
          HashMap<String, String> map = new HashMap<>();
          map.put("user_category", user_category);
          map.put("anchorid", anchorUserId);
          map.put("anchorname", anchorname);
          map.put("from",from);
          if(((MiloSecretPicBean) adapter.getData().get(i)).isVideo()) {
            BehaviorTracker.getInstance().onKVEvent(mContext, "Milo_home_anchor_secrets_video_click", map);
          }else{
            BehaviorTracker.getInstance().onKVEvent(mContext, "Milo_home_anchor_secrets_photo_click", map);
          }
        } else {
          HashMap<String, String> map = new HashMap<>();
          map.put("user_category", user_category);
          map.put("anchorid", anchorUserId);
          map.put("anchorname", anchorname);
          BehaviorTracker.getInstance().onKVEvent(mContext, "Milo_home_anchor_album_photo_click", map);
        }
      }
    });
    recyclerView.setAdapter(adapter);
  }

  @Override
  protected void onPause() {
    // Hides the dialog from LoadingDialog.getInstance before the activity leaves the foreground;
    // onDestroy does the same.
    LoadingDialog.getInstance(mContext).hide();
    super.onPause();
  }


  @Override
  protected void onDestroy() {
    LoadingDialog.getInstance(mContext).hide();
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    // Taps that ClickUtils judges to come too soon after the previous one are ignored.
    if (ClickUtils.isFastDoubleClick()) {
      return;
    }
    if (v.equals(backButton)) {
      finish();
    }
  }


  private class PhotoAdapter extends BaseQuickAdapter<MiloSecretPicBean, BaseViewHolder> {

    public PhotoAdapter(int layoutResId, List<MiloSecretPicBean> data) {
      super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MiloSecretPicBean item) {
      CamdyImageView imageView = helper.getView(AppResources.ViewIds.imageView);
      ViewGroup.LayoutParams params = imageView.getLayoutParams();
      // Each cell is a square whose side is half of the screen width minus 40dp of margins; for
      // example, a 1080px-wide screen at density 3 gives (1080 - 120) / 2 = 480px.
      params.width = params.height = (DisplayUtils.getScreenWidth(AppContextHolder.getContext()) - DensityUtils.dp2px(AppContextHolder.getContext(), 40)) / 2;
      imageView.setLayoutParams(params);
      // Unlocked items load the thumbnail, and locked ones show a blurred version of the same url.
      if (item.isUnlock()) {
        ImageLoadUtils.loadCamdyThumbUrl(imageView, item.url);
      } else {
        ImageLoadUtils.blurImageDefault(item.url, imageView);
      }
      // The play icon shows only for video items; setting GONE as well matters because recycled
      // holders keep their previous visibility.
      helper.getView(AppResources.ViewIds.iv_play).setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
    }
  }

}
