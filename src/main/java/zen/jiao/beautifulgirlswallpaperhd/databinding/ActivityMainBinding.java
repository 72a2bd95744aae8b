/*
 * Gives typed access to the main screen's seven child views: the app bar, the more button, the
 * gradient image, the loader overlay with its progress bar, the wallpaper list and the title.
 * inflate creates the tree from R.layout.activity_main and hands its root to bind. bind resolves
 * each view by id before construction, so callers can use every field without null checks. getRoot
 * returns the same ConstraintLayout those views were found under.
 */
package zen.jiao.beautifulgirlswallpaperhd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import zen.jiao.beautifulgirlswallpaperhd.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private, so getRoot is the only way to the top-level view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout appBar;

  @NonNull
  public final MaterialCardView btnMore;

  @NonNull
  public final ImageView imgGradient;

  @NonNull
  public final ConstraintLayout layoutMainLoader;

  @NonNull
  public final ProgressBar mainProgressBar;

  @NonNull
  public final RecyclerView recyclerViewWallpapers;

  @NonNull
  public final TextView txtTitle;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout appBar,
      @NonNull MaterialCardView btnMore, @NonNull ImageView imgGradient,
      @NonNull ConstraintLayout layoutMainLoader, @NonNull ProgressBar mainProgressBar,
      @NonNull RecyclerView recyclerViewWallpapers, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnMore = btnMore;
    this.imgGradient = imgGradient;
    this.layoutMainLoader = layoutMainLoader;
    this.mainProgressBar = mainProgressBar;
    this.recyclerViewWallpapers = recyclerViewWallpapers;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the returned root is detached and has no layout params
    // taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater. It happens through addView only when
    // attachToParent is true, and this needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit for failures. The first null lookup breaks out with
    // id still holding the id it searched for. Searches run appBar first and txtTitle last, so an
    // earlier missing view hides any later ones.
    missingId: {
      id = R.id.appBar;
      ConstraintLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnMore;
      MaterialCardView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.imgGradient;
      ImageView imgGradient = ViewBindings.findChildViewById(rootView, id);
      if (imgGradient == null) {
        break missingId;
      }

      id = R.id.layoutMainLoader;
      ConstraintLayout layoutMainLoader = ViewBindings.findChildViewById(rootView, id);
      if (layoutMainLoader == null) {
        break missingId;
      }

      id = R.id.mainProgressBar;
      ProgressBar mainProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (mainProgressBar == null) {
        break missingId;
      }

      id = R.id.recyclerViewWallpapers;
      RecyclerView recyclerViewWallpapers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewWallpapers == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // This runs only once all seven lookups return views. The root must really be a
      // ConstraintLayout, or the cast throws ClassCastException.
      return new ActivityMainBinding((ConstraintLayout) rootView, appBar, btnMore, imgGradient,
          layoutMainLoader, mainProgressBar, recyclerViewWallpapers, txtTitle);
    }
    // The numeric id is turned into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
