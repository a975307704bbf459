/*
 * Builds a bottom share sheet for a live room's host and sends the share through UShare to the
 * chosen platform, or opens an invite web page. The constructor fills default texts and links from
 * the host's uid, then asks RoomReposity.wxShareTitle for server texts, which loadShareInfo writes
 * over those fields if they arrive before a share is made. show() builds the window once and
 * routes every option to onClick, which dismisses the dialog and dispatches by view id. A reported
 * share, or a cancelled QQ or QZONE share, goes to notifyShareCallback, which tells the listener
 * and reports the share to the server, whose reply can open a medal dialog.
 */
package com.galmeto.live.room.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.share.Platform;
import com.quararen.share.UShare;
import com.quararen.share.UShareEntity;
import com.quararen.share.UShareListener;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.ShareBean;
import com.galmeto.base.bean.ShareModel;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.CommonTipDialogHelper;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.live.R;

import web.WebActivity;

public class ThirdShareDialog implements View.OnClickListener {
    RelativeLayout rootLayout;
    ImageView inviteImage;
    private LinearLayout qqLayout, qzoneLayout, wechatLayout, memoryLayout;
    private AlertDialog dialog = null;
    private String username, appName, shareTitle, shareDesc, uid, shareUrl, qqShareUrl,avatarUrl;
    private BaseActivity activity;
    private onMoreListener moreListener;
    private boolean yaMedalsShown;
    boolean isHost;

    @SuppressLint("CheckResult")
    public ThirdShareDialog(BaseActivity mActivity, LiveModel model) {
        activity = mActivity;
        shareTitle="这里有一个风花雪月的故事等你";
        shareDesc="我有一些不为人知的小秘密想告诉你";
        avatarUrl=model.getHost().getAvatar();
        appName = activity.getString(R.string.app_name);
        uid = model.getHost().getUid();
        username = model.getHost().getUsername();

        // Both links start as the share base URL plus the host uid and stay that way unless the
        // server supplies its own URL.
        shareUrl = WebUrlConfig.INSTANCE.getShareURL() + uid;
        qqShareUrl = WebUrlConfig.INSTANCE.getShareURL() + uid;
        // equals is called on the current user's uid, so the logged-in user info must hold a
        // non-null uid here.
        if(UserInfoManager.INSTANCE.getUserInfo().getUid().equals(model.getHost().getUid())){
            isHost=true;
        }else{
            isHost=false;
        }
        // On failure only logError runs, so the default title, description and links stay in use.
        ReposityManager
                .getInstance()
                .getReposity(RoomReposity.class)
                .wxShareTitle("live",uid)
                .subscribe(this::loadShareInfo, ThirdShareDialog::logError);
    }

    /**
     * Title and description are always replaced by the server values, but the links change only
     * when the server URL is non-empty.
     */
    private void loadShareInfo(ShareBean shareBean) throws Exception {
        shareTitle=shareBean.getTitle();
        shareDesc=shareBean.getDesc();
        if(!TextUtils.isEmpty(shareBean.getShareUrl())){
            // With a server URL S and uid 42, shareUrl becomes S?uid=42_180 and qqShareUrl becomes
            // S?uid=42_180&frm=qq.
            shareUrl=shareBean.getShareUrl()+"?uid="+uid+"_180";
            qqShareUrl=shareBean.getShareUrl()+"?uid="+uid+"_180&frm=qq";
        }
    }

    private static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }




    /**
     * Stores the listener told of a share by notifyShareCallback; it may be null, which that
     * method checks.
     */
    public void setMoreListener(onMoreListener moreListener, boolean yaMedalsShown, boolean blackPerson) {
        this.moreListener = moreListener;
    }

    public void show() {
        // Only the first call builds and shows the dialog; later calls return without doing
        // anything.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity, R.style.ActionSheetDialogStyle)
                    .create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            // The dialog is shown before its window gets a width and content view, so the layout
            // set below replaces the alert's own content.
            dialog.show();
            // 得到当前屏幕的尺寸
            Display display = activity.getWindowManager().getDefaultDisplay();

            WindowManager.LayoutParams mLayoutParams =
                    dialog.getWindow().getAttributes();
            // Full display width, with the gravity below pinning the sheet to the bottom.
            mLayoutParams.width = display.getWidth();

            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(mLayoutParams);
            window.setContentView(R.layout.dialog_share_item);
            qqLayout = (LinearLayout) window
                    .findViewById(R.id.shareQq);
            qzoneLayout = (LinearLayout) window
                    .findViewById(R.id.shareQzone);
            wechatLayout = (LinearLayout) window
                    .findViewById(R.id.shareWeiChat);
            memoryLayout = (LinearLayout)
                    window.findViewById(R.id.shareMemory);
            inviteImage=(ImageView) window.findViewById(R.id.ivInvite);
            rootLayout = (RelativeLayout) window.findViewById(R.id.rlRoot);

            qqLayout.setOnClickListener(this);
            // The root layout matches none of the onClick branches, so tapping it only dismisses
            // the sheet.
            rootLayout.setOnClickListener(this);
            qzoneLayout.setOnClickListener(this);
            wechatLayout.setOnClickListener(this);
            memoryLayout.setOnClickListener(this);
            inviteImage.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses first, whatever branch follows.
        dialog.dismiss();
        if (v.getId() == R.id.shareQq) {
            shareToPlatform(Platform.QQ);
        } else if (v.getId() == R.id.shareQzone) {
            shareToPlatform(Platform.QZONE);
        } else if (v.getId() == R.id.shareWeiChat) {
            // The WeChat share uses the server or default title, shareUrl, and a content line with
            // the host's username and uid.
            UShareEntity shareEntity = new UShareEntity(Platform.Wechat);
            shareEntity.setTitle(shareTitle);
            shareEntity.setDescription(shareDesc);
            shareEntity.setContent("昵称："+username+"\nID："+uid);
            shareEntity.setImageUrl(avatarUrl);
            shareEntity.setUrl(shareUrl);
            UShare.share(activity, shareEntity, shareListener);
        }else if (v.getId() == R.id.shareMemory) {
            // The Moments share uses the description as both description and content.
            UShareEntity shareEntity = new UShareEntity(Platform.Wechat_Circle);
            shareEntity.setTitle(shareTitle);
            shareEntity.setDescription(shareDesc);
            shareEntity.setContent(shareDesc);
            shareEntity.setImageUrl(avatarUrl);
            shareEntity.setUrl(shareUrl);
            UShare.share(activity, shareEntity, shareListener);
            dialog.dismiss();
        }else if (v.getId() == R.id.ivInvite) {
            // Opens the new-user invite page in WebActivity with the host uid, instead of sharing.
            WebTransportModel model=new WebTransportModel();
            model.title="邀请好友";
            model.auid= uid;
            model.url= WebUrlConfig.INSTANCE.getNewUserShare();
            WebActivity.start(activity,model);
            dialog.dismiss();
        }
    }
    /**
     * The QQ and QZONE shares use the app name as title and qqShareUrl as link.
     */
    public void shareToPlatform(Platform platform) {
        UShareEntity shareEntity = new UShareEntity(platform);
        shareEntity.setTitle(appName);
        shareEntity.setDescription(shareDesc);
        shareEntity.setUrl(qqShareUrl);
        shareEntity.setContent(shareDesc);
        shareEntity.setImageUrl(avatarUrl);
        UShare.share(activity, shareEntity, shareListener);
    }
    /**
     * One listener serves every share; onError and onStart do nothing.
     */
    UShareListener shareListener = new UShareListener() {

        @Override
        public void onError(Platform platform, Throwable t) {
        }

        @Override
        public void onResult(Platform platform) {
            // A reported share shows a toast, then runs the same callback path as a cancel below.
            ToastUtil.show(activity, "分享成功");
            notifyShareCallback();
        }

        @Override
        public void onCancel(Platform platform) {
            // A cancel from QQ or QZONE still counts as a share; cancels from other platforms are
            // ignored.
            if (platform == Platform.QQ || platform == Platform.QZONE) {
                notifyShareCallback();
            }
        }

        @Override
        public void onStart(Platform platform) {
        }
    };
    /**
     * Of these callbacks, only onShareSuccess is called from this class.
     */
    public interface onMoreListener {
        void onMoreShown();

        void onShareSuccess();

        void onMoreDismissed();

        void onMoreCancelled();

    }

    /**
     * The listener is told first, then the server is told that the current user shared the host's
     * room; failures only go to logError.
     */
    @SuppressLint("CheckResult")
    private void notifyShareCallback() {
        if (moreListener != null) {
            moreListener.onShareSuccess();
        }
        ReposityManager
                .getInstance()
                .getReposity(RoomReposity.class)
                .sharecallback(uid, UserInfoManager.INSTANCE.getUserInfo().getUid())
                .subscribe(this::handleShareModel, ThirdShareDialog::logError);
    }

    private void handleShareModel(ShareModel shareModel) throws Exception {
        // The server's flag alone decides whether the medal dialog opens; the result is also kept
        // in yaMedalsShown.
        yaMedalsShown = shareModel.isYaMedals();
        if (yaMedalsShown) {
            CommonTipDialogHelper.INSTANCE.showYaMedalsDialog(activity, activity.getSupportFM(), "花心");
        }
    }
}
