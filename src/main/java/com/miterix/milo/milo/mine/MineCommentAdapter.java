/*
 * Binds each comment to a list row: the author's round avatar, nickname, text, a recommend badge
 * and an optional timestamp. The badge's label, left icon and text colour all depend on one test,
 * recommend equal to 1, so any other value shows as not recommended.
 */
package com.miterix.milo.milo.mine;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.milo.R;
import com.miterix.milo.milo.mine.data.MiloCommentBean;

import java.util.List;

/**
 * 评论列表适配
 */

public class MineCommentAdapter extends BaseQuickAdapter<MiloCommentBean, BaseViewHolder> {
    public MineCommentAdapter(int layoutResId, List<MiloCommentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MiloCommentBean bean) {
        ImageView avatar = (ImageView) helper.getView(R.id.iv_head_pic);
        ImageLoadUtils.loadGlideCircleAvatar(avatar, bean.headImg);
        TextView name = (TextView) helper.getView(R.id.tv_comment_name);
        TextView desc = (TextView) helper.getView(R.id.tv_comment_desc);
        TextView mTvRecommendedState = (TextView) helper.getView(R.id.tv_comment_recommended);
        TextView date = (TextView) helper.getView(R.id.tv_comment_data);
        // String.valueOf turns a null nickname or content into the text "null" instead of failing.
        name.setText(String.valueOf(bean.nickname));
        desc.setText(String.valueOf(bean.content));
        mTvRecommendedState.setText(bean.recommend == 1 ? "Recommended" : "Not Recommended");
        Drawable topArticleDrawable = mContext.getDrawable(bean.recommend == 1 ?
                R.drawable.icon_comment_recommend_smile : R.drawable.icon_comment_recommend_dislike);
        // setCompoundDrawables draws with the bounds already set on the drawable, so this 32 by 32
        // pixel box is what gives the icon its size.
        topArticleDrawable.setBounds(0, 0, 32, 32);
        mTvRecommendedState.setCompoundDrawables(topArticleDrawable, null, null, null);
        mTvRecommendedState.setTextColor(mContext.getResources().getColor(
                bean.recommend == 1 ? R.color.color_F23984 : R.color.color_999999
        ));
        // A timestamp that is empty or the literal string "null" hides the date view, but the text
        // below is still assigned either way.
        if (!TextUtils.isEmpty(bean.timestamp) && !"null".equals(bean.timestamp)) {
            date.setVisibility(View.VISIBLE);
        } else {
            date.setVisibility(View.GONE);
        }
        date.setText(String.valueOf(bean.timestamp));
    }
}
