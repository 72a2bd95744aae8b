/*
 * Binds the single-wallpaper screen's layout, R.layout.activity_wallpaper, to typed fields for the
 * close and set-as-wallpaper buttons, two image views and a progress bar. The same root layout is
 * exposed twice: once through getRoot and once as the public field WallpaperActivityView. inflate
 * builds the tree and delegates to bind, which resolves the five child views before construction
 * and throws if one is absent.
 */
package zen.jiao.beautifulgirlswallpaperhd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import zen.jiao.beautifulgirlswallpaperhd.R;

public final class ActivityWallpaperBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field always refers to the same object that getRoot returns, because bind passes the cast
   * root for both.
   */
  @NonNull
  public final ConstraintLayout WallpaperActivityView;

  @NonNull
  public final MaterialCardView btnClose;

  @NonNull
  public final CardView btnSetAsWallpaper;

  @NonNull
  public final ImageView imgWallpaper2;

  @NonNull
  public final ImageView imgWallpaper3;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityWallpaperBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout WallpaperActivityView, @NonNull MaterialCardView btnClose,
      @NonNull CardView btnSetAsWallpaper, @NonNull ImageView imgWallpaper2,
      @NonNull ImageView imgWallpaper3, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.WallpaperActivityView = WallpaperActivityView;
    this.btnClose = btnClose;
    this.btnSetAsWallpaper = btnSetAsWallpaper;
    this.imgWallpaper2 = imgWallpaper2;
    this.imgWallpaper3 = imgWallpaper3;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater leaves attachment to the addView call below. A null parent
    // there throws a NullPointerException when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWallpaperBinding bind(@NonNull View rootView) {
    // The root layout itself is also exposed as WallpaperActivityView.
    ConstraintLayout WallpaperActivityView = (ConstraintLayout) rootView;

    int id;
    // The cast above runs first, so a root that is not a ConstraintLayout fails with
    // ClassCastException before any child lookup. After that, each lookup records its id so a
    // break reports the first view not found.
    missingId: {
      id = R.id.btnClose;
      MaterialCardView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnSetAsWallpaper;
      CardView btnSetAsWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (btnSetAsWallpaper == null) {
        break missingId;
      }

      id = R.id.imgWallpaper2;
      ImageView imgWallpaper2 = ViewBindings.findChildViewById(rootView, id);
      if (imgWallpaper2 == null) {
        break missingId;
      }

      id = R.id.imgWallpaper3;
      ImageView imgWallpaper3 = ViewBindings.findChildViewById(rootView, id);
      if (imgWallpaper3 == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // rootView and WallpaperActivityView are the same view passed in two roles. Replacing one
      // without the other would make getRoot and the public field disagree.
      return new ActivityWallpaperBinding((ConstraintLayout) rootView, WallpaperActivityView,
          btnClose, btnSetAsWallpaper, imgWallpaper2, imgWallpaper3, progressBar);
    }
    // Reached only through a break, with id holding the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
