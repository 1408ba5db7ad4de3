package kr.co.daldetor.commander2.share.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

/**
 * Binds the share screen's views; the ten button ids all route their clicks to onClick(View).
 */
public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  private View[] clickViews;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    target.btn_close = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btn_close' and method 'onClick'", ImageButton.class);
    target.btn_kakao = Utils.findRequiredViewAsType(source, R.id.btnKakaotalk, "field 'btn_kakao' and method 'onClick'", ImageButton.class);
    target.btn_etc = Utils.findRequiredViewAsType(source, R.id.btnEtc, "field 'btn_etc' and method 'onClick'", ImageButton.class);
    target.btn_link = Utils.findRequiredViewAsType(source, R.id.btnLink, "field 'btn_link' and method 'onClick'", ImageButton.class);
    target.image_layout = Utils.findRequiredViewAsType(source, R.id.imagelayout, "field 'image_layout'", RelativeLayout.class);
    target.share_example = Utils.findRequiredViewAsType(source, R.id.share_example, "field 'share_example'", ImageView.class);
    target.txt_info = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txt_info'", TextView.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'txt_title'", TextView.class);
    target.txt_example = Utils.findRequiredViewAsType(source, R.id.txt_example, "field 'txt_example'", TextView.class);
    target.layout_share = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'layout_share'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", LinearLayout.class);
    target.ib_default = Utils.findRequiredViewAsType(source, R.id.ib_default, "field 'ib_default' and method 'onClick'", ImageButton.class);
    target.ib_thanks = Utils.findRequiredViewAsType(source, R.id.ib_thanks, "field 'ib_thanks' and method 'onClick'", ImageButton.class);
    target.ib_theme3 = Utils.findRequiredViewAsType(source, R.id.ib_theme3, "field 'ib_theme3' and method 'onClick'", ImageButton.class);
    target.ib_theme4 = Utils.findRequiredViewAsType(source, R.id.ib_theme4, "field 'ib_theme4' and method 'onClick'", ImageButton.class);
    target.ib_theme5 = Utils.findRequiredViewAsType(source, R.id.ib_theme5, "field 'ib_theme5' and method 'onClick'", ImageButton.class);
    View messenger = Utils.findRequiredView(source, R.id.btnFacebookMessenger, "method 'onClick'");

    // One debouncing listener serves every @OnClick id; onClick tells them apart by view id.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    clickViews = new View[] {target.btn_close, target.btn_kakao, messenger, target.btn_etc, target.btn_link,
        target.ib_default, target.ib_thanks, target.ib_theme3, target.ib_theme4, target.ib_theme5};
    for (View view : clickViews) view.setOnClickListener(listener);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_close = null;
    target.btn_kakao = null;
    target.btn_etc = null;
    target.btn_link = null;
    target.image_layout = null;
    target.share_example = null;
    target.txt_info = null;
    target.txt_title = null;
    target.txt_example = null;
    target.layout_share = null;
    target.toolbar = null;
    target.ib_default = null;
    target.ib_thanks = null;
    target.ib_theme3 = null;
    target.ib_theme4 = null;
    target.ib_theme5 = null;

    for (View view : clickViews) view.setOnClickListener(null);
    clickViews = null;
  }
}
