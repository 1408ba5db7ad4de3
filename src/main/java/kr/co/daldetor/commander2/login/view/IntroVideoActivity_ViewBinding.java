/*
 * ButterKnife-style binding for IntroVideoActivity. It looks up video_view and start_btn in the
 * given root, by default the window's decor view. It assigns videoView and routes debounced clicks
 * on start_btn to startAuth. unbind reverses this once.
 */
package kr.co.daldetor.commander2.login.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

public class IntroVideoActivity_ViewBinding implements Unbinder {
  private IntroVideoActivity target;

  private View startBtnView;

  @UiThread
  public IntroVideoActivity_ViewBinding(IntroVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntroVideoActivity_ViewBinding(final IntroVideoActivity target, View source) {
    this.target = target;

    View view;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", CustomVideoView.class);
    view = Utils.findRequiredView(source, R.id.start_btn, "method 'startAuth'");
    startBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAuth();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroVideoActivity target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;

    // Removes the listener so the button no longer refers to the activity.
    startBtnView.setOnClickListener(null);
    startBtnView = null;
  }
}
