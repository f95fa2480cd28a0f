/*
 * Binds a grid of contact entries, each with an avatar, a name, an affinity number, an
 * online-state dot and message, call and help buttons, followed by one footer cell that shows
 * paging progress. In fake mode the list is ignored and six square placeholder cells are shown
 * instead. getItemViewType picks the cell type from fakeMode and position, onCreateViewHolder
 * inflates the matching layout, and onAttachedToRecyclerView makes the footer span a full grid
 * row. footerState, set through setFooterState or setFooterStateOnly, decides what the footer
 * shows on its next bind, and a string payload lets callers refresh only an entry's online dot.
 */
package com.miterix.milo.milo.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.helper.AnchorWorkPopup;
import com.miterix.milo.milo.home.data.FindSweetiesBean;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.rongim.IRongIMService;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.DisplayUtils;

import java.util.List;

public class SweetiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_FAKE = 3;
    public static final int TYPE_PLACEHOLDER = 3;
    /**
     * Center-crop plus corners rounded by 6 dp, built once in the constructor.
     */
    RequestOptions requestOptions;
    private List<FindSweetiesBean> sweeties;
    private OnSweetieActionListener listener;
    /**
     * Private copies of the item and footer type values, 1 and 2, that getItemViewType returns and
     * that onCreateViewHolder and the span lookup compare against.
     */
    private final int typeItem = 1;
    private final int typeFooter = 2;
    /**
     * Footer mode: 1 shows the spinner, 2 hides it but keeps its space, and 3 shows the no-more
     * text; it starts at 2.
     */
    private int footerState = 2;
    private boolean fakeMode = false;

    public SweetiesAdapter(List<FindSweetiesBean> beans, OnSweetieActionListener callback) {
        requestOptions = new RequestOptions();
        this.sweeties = beans;
        this.listener = callback;
        requestOptions = requestOptions.transform(new CenterCrop(), new RoundedCorners(
                DensityUtils.dp2px(AppContextHolder.getContext(), 6.0F)));
    }

    /**
     * Refreshes every cell because the count and every view type change with the mode.
     */
    public void setFakeMode(boolean fakeMode) {
        this.fakeMode = fakeMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (fakeMode) {
            return TYPE_FAKE;
        } else {
            // Outside fake mode the last position, which is sweeties.size(), is the footer; with
            // an empty list, position 0 is the footer.
            if (position + 1 == getItemCount()) {
                return typeFooter;
            }
            return typeItem;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == typeItem) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.LayoutIds.layout_cp_list_item, parent, false);
            holder = new SweetieHolder(v);
        } else if (viewType == typeFooter) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.LayoutIds.layout_refresh_footer, parent, false);
            holder = new FooterHolder(v);
        } else if (viewType == TYPE_FAKE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.LayoutIds.layout_room_list_fake_item, parent, false);

            //设置item宽高
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // Makes the placeholder a square half the width of the screen less 30 dp; for example,
            // a 1080 px screen at density 3 gives (1080 - 90) / 2 = 495 px per side.
            int screenWidth = DisplayUtils.getScreenWidth(AppContextHolder.getContext());
            layoutParams.height = layoutParams.width = (screenWidth - DensityUtils.dp2px(AppContextHolder.getContext(), 30.0F)) / 2;
            v.setLayoutParams(layoutParams);

            holder = new FakeItemHolder(v);
        }
        return holder;
    }

    /**
     * Maps levels 0 to 10 to their icons, and any other level, including negatives, to the level 0
     * icon.
     */
    private void setLevelIcon(ImageView ivLevel, int level) {
        if (level == 0) {
            ivLevel.setImageResource(AppResources.DrawableIds.icon_level_0);
        } else if (level == 1) {
            ivLevel.setImageResource(AppResources.DrawableIds.icon_level_1);
        } else if (level == 2) {
            ivLevel.setImageResource(AppResources.DrawableIds.icon_level_2);
        } else if (level == 3) {
            ivLevel.setImageResource(AppResources.DrawableIds.icon_level_3);
        } else if (level == 4) {
            ivLevel.setImageResource(AppResources.DrawableIds.icon_level_4);
        } else if (level == 5) {
            ivLevel.setImageResource(AppResources.DrawableIds.icon_level_5);
        } else if (level == 6) {
            ivLevel.setImageResource(AppResources.DrawableIds.icon_level_6);
        } else if (level == 7) {
            ivLevel.setImageResource(AppResources.DrawableIds.icon_level_7);
        } else if (level == 8) {
            ivLevel.setImageResource(AppResources.DrawableIds.icon_level_8);
        } else if (level == 9) {
            ivLevel.setImageResource(AppResources.DrawableIds.icon_level_9);
        } else if (level == 10) {
            ivLevel.setImageResource(AppResources.DrawableIds.icon_level_10);
        } else {
            ivLevel.setImageResource(AppResources.DrawableIds.icon_level_0);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Payload binds handle only the online dot: the first payload is a state number as a
        // string, stored into the bean so a later full bind shows the same state.
        if (payloads.isEmpty()) {//如果没有局部刷新就走全局刷新
            onBindViewHolder(holder, position);
        } else { //局部刷新
            try {
                SweetieHolder sweetieHolder = (SweetieHolder) holder;
                FindSweetiesBean item = sweeties.get(position);
                // A non-String or non-numeric payload, or a non-entry holder such as the footer,
                // throws and is swallowed, leaving the cell unchanged; a state of 3 or above 4 is
                // stored but leaves the dot as it was.
                item.state = Integer.parseInt((String) payloads.get(0));
                // States 0 and 4 both show the online dot, 1 shows busy and 2 shows off, matching
                // the full bind below.
                if (item.state == 0) {
                    sweetieHolder.onlineDot.setBackgroundResource(AppResources.DrawableIds.live_dateu_online_dot);
                } else if (item.state == 1) {
                    sweetieHolder.onlineDot.setBackgroundResource(AppResources.DrawableIds.live_dateu_online_dot_busy);
                } else if (item.state == 2) {
                    sweetieHolder.onlineDot.setBackgroundResource(AppResources.DrawableIds.live_dateu_online_dot_off);
                } else if (item.state == 4) {
                    sweetieHolder.onlineDot.setBackgroundResource(AppResources.DrawableIds.live_dateu_online_dot);
                }
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SweetieHolder) {
            final SweetieHolder sweetieHolder = (SweetieHolder) holder;
            final FindSweetiesBean sweetie = sweeties.get(position);
            // A null bean leaves the recycled views showing whatever they held before.
            if (sweetie == null || fakeMode) {
                return;
            }
            ImageLoadUtils.loadGlideCircleAvatar(sweetieHolder.headImage, sweetie.headImg);
            sweetieHolder.nameText.setText(sweetie.nickname);

            sweetieHolder.tv_qinmi.setText(String.valueOf(sweetie.affinity));

            sweetieHolder.messageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Registers the entry's name and avatar with the messaging service before
                    // opening the conversation from the activity that ActivityManagerHelper
                    // reports as started.
                    ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(sweetie.uid, sweetie.nickname, sweetie.headImg);
                    ServiceRouter.getService(IRongIMService.class).startConversation(ActivityManagerHelper.getInstance().getStartedActivity(), sweetie.uid, sweetie.nickname);
                }
            });

            sweetieHolder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(sweetie.uid, sweetie.nickname, sweetie.headImg);
                    // The call button also registers user info first, then starts a video call
                    // tagged "FromPerson".
                    ServiceRouter.getService(IArgoraService.class).startVideoCall(ActivityManagerHelper.getInstance().getStartedActivity(), sweetie.uid, "FromPerson", "");
                }
            });

            if (sweetie.state == 0) {
                sweetieHolder.onlineDot.setBackgroundResource(AppResources.DrawableIds.live_dateu_online_dot);
            } else if (sweetie.state == 1) {
                sweetieHolder.onlineDot.setBackgroundResource(AppResources.DrawableIds.live_dateu_online_dot_busy);
            } else if (sweetie.state == 2) {
                sweetieHolder.onlineDot.setBackgroundResource(AppResources.DrawableIds.live_dateu_online_dot_off);
            } else if (sweetie.state == 4) {
                sweetieHolder.onlineDot.setBackgroundResource(AppResources.DrawableIds.live_dateu_online_dot);
            }
            // Only the first entry shows the help button and makes its background open the same
            // popup; other positions clear the listener and clickability because holders are
            // reused across positions.
            if (position == 0) {
                sweetieHolder.questionButton.setVisibility(View.VISIBLE);
                sweetieHolder.viewbg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnchorWorkPopup.showAnchorWorkPopup(sweetieHolder.questionButton);
                    }
                });
            } else {
                sweetieHolder.questionButton.setVisibility(View.GONE);
                sweetieHolder.viewbg.setOnClickListener(null);
                sweetieHolder.viewbg.setClickable(false);
            }
            sweetieHolder.questionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnchorWorkPopup.showAnchorWorkPopup(sweetieHolder.questionButton);
                }
            });
            // Tapping elsewhere on the entry passes its userId, its appId and the tag "CP" to
            // ActivityNavigator.openPersonal.
            sweetieHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openPersonal(ActivityManagerHelper.getInstance().getStartedActivity(), sweetie.userId, false, sweetie.appId, "CP");
                }
            });
        } else if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) holder;
            // Any footerState other than 1, 2 or 3 leaves the footer views as they were last set.
            switch (footerState) {
                case 1:
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.emptyText.setVisibility(View.GONE);
                    break;
                case 2:
                    footerHolder.progressBar.setVisibility(View.INVISIBLE);
                    footerHolder.emptyText.setVisibility(View.GONE);
                    break;
                case 3:
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.emptyText.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (holder instanceof FakeItemHolder) {
            //do nothing
        }
    }


    @Override
    public int getItemCount() {
        // Six placeholders in fake mode; otherwise one cell per bean plus the footer.
        return fakeMode ? 6 : sweeties.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        final RecyclerView.LayoutManager layoutManager =
                recyclerView.getLayoutManager();
        // Only a grid layout needs the lookup. With span count 2 and four beans, positions 0 to 3
        // take one span each and position 4, the footer, fills a row; in fake mode no cell reports
        // the footer type, so all six take one span.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager =
                    (GridLayoutManager) layoutManager;

            // 底部item占满整行
            gridLayoutManager.setSpanSizeLookup(
                    new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // The footer takes getSpanCount() spans and every other row takes one.
                            return getItemViewType(position) == typeFooter
                                    ? gridLayoutManager.getSpanCount() : 1;
                        }
                    });
        }
    }

    /**
     * Redraws only the last position, the footer; in fake mode that is the sixth placeholder,
     * whose bind does nothing.
     */
    public void setFooterState(int state) {
        footerState = state;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Changes the mode without notifying, so the change shows only when the footer is next bound,
     * for example after a full refresh.
     */
    public void setFooterStateOnly(int state) {
        footerState = state;
    }

    /**
     * Callbacks for an entry click and a load-more request, supplied through the constructor.
     */
    public interface OnSweetieActionListener {

        void onSweetieClicked(int position, FindSweetiesBean sweetie);

        void onLoadMoreRequested();
    }

    /**
     * Looks up every entry sub-view once per inflated cell, so binds only set content.
     */
    private class SweetieHolder extends RecyclerView.ViewHolder {
        View itemView;
        View viewbg;
        ImageView headImage;
        TextView nameText;
        ImageView messageButton;
        ImageView callButton;
        View onlineDot;
        TextView tv_qinmi;
        ImageView questionButton;

        SweetieHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            viewbg = itemView.findViewById(AppResources.ViewIds.viewbg);
            headImage = itemView.findViewById(AppResources.ViewIds.iv_head_pic);
            nameText = itemView.findViewById(AppResources.ViewIds.tv_name);
            messageButton = itemView.findViewById(AppResources.ViewIds.iv_message);
            callButton = itemView.findViewById(AppResources.ViewIds.iv_call);
            onlineDot = itemView.findViewById(AppResources.ViewIds.view_onlie);
            tv_qinmi = itemView.findViewById(AppResources.ViewIds.tv_qinmi);
            questionButton = itemView.findViewById(AppResources.ViewIds.iv_question);
        }
    }

    /**
     * Holds the spinner and the no-more text that footerState toggles.
     */
    private class FooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView emptyText;

        FooterHolder(View v) {
            super(v);
            progressBar =  v.findViewById(AppResources.ViewIds.pb_loading);
            emptyText =  v.findViewById(AppResources.ViewIds.tv_no_more);
        }
    }

    /**
     * Placeholder cells need no views bound.
     */
    private class FakeItemHolder extends RecyclerView.ViewHolder {
        FakeItemHolder(View view) {
            super(view);
        }
    }
}
