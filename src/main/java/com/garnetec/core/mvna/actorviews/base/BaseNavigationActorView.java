/*
 * Base fragment, also usable as a dialog, that binds one navigation actor to the screen. On resume
 * it takes over the activity's title and up button, hooks the actor's load closures, reports the
 * screen to analytics, leaves fullscreen and asks the actor once to load its data. On pause it
 * unhooks the closures and clears the title. Toolbar changes happen only in dialog mode, or while
 * the fragment is visible and the toolbar is not locked. Subclasses supply the layout and may
 * replace the title, the closures and the toolbar setup.
 */
package com.garnetec.core.mvna.actorviews.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.garnetec.core.R;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;

import javax.annotation.Nullable;

// The view of a navigation actor; in a container it works on the activity's toolbar and window.
public abstract class BaseNavigationActorView<T extends BaseNavigationActor> extends DialogFragment {

    /**
     * Must be set before the fragment resumes, because onResume and the toolbar helpers
     * dereference it.
     */
    public T navigationActor;
    protected Toolbar internalToolbar;
    protected ImageView toolbarShadow;
    /**
     * Copies the actor's deeplink to the clipboard, labelled with the toolbar title.
     */
    protected final ExecuteOnViewClosure copyDeeplinkClosure = () -> ((ClipboardManager) getCurrentActivity()
            .getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(getToolbarTitle(), navigationActor.getDeeplink()));
    /**
     * An instance field, so a recreated fragment requests data again, while repeated resumes of
     * one instance do not.
     */
    private boolean collectionDataRequested;

    protected abstract int getLayoutId();

    public void setNavigationActor(T navigationActor) {
        this.navigationActor = navigationActor;
    }

    public T getNavigationActor() {
        return navigationActor;
    }

    public T getActor() {
        return navigationActor;
    }

    public AppCompatActivity getCurrentActivity() {
        // getActivity is null while the fragment is detached, so the registered activity is used
        // instead.
        return (AppCompatActivity) (getActivity() != null ? getActivity() : GarnetecIoC.resolve(ApplicationLifecycleManager.class).getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Either view may be absent from a layout; the field then stays null and setToolbar skips
        // it.
        internalToolbar = view.findViewById(R.id.internal_toolbar);
        toolbarShadow = view.findViewById(R.id.toolbar_shadow);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        superOnViewCreated(view, savedInstanceState);
    }

    /**
     * Subclasses that override onViewCreated can call this to keep the toolbar and status bar
     * colouring.
     */
    protected void superOnViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Colours the activity's toolbar with id toolbar; the layout's internal_toolbar is hidden
        // later by setToolbar.
        setToolbarColor(getCurrentInternalToolbar());
        setStatusBarColor(ContextCompat.getColor(view.getContext(), R.color.toolbar));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closures are set before loadCollectionData, so the loaded callback is in place when
        // loading ends.
        setToolbar();
        setNavigationButton();
        setToolbarTitle();
        setNavigationActorClosures();
        analyticsSendOpenScreen(getToolbarTitle());
        showUi();
        // Example: the first resume sets the flag and loads with false; a later pause and resume
        // finds the flag set and does not load.
        if (!collectionDataRequested) {
            collectionDataRequested = true;
            navigationActor.loadCollectionData(false);
        }
    }

    @Override
    public void onPause() {
        // Unhooking comes first, so a load that finishes later no longer calls into this fragment.
        removeNavigationActorClosures();
        clearToolbarTitle();
        super.onPause();
    }

    @Nullable
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    protected boolean isFragmentVisible() {
        return isAdded() && !isHidden();
    }

    protected boolean isAllowChangeToolbar() {
        // A dialog may always change the toolbar. An embedded fragment must be added, not hidden,
        // and the toolbar must not be locked.
        return getShowsDialog() || (isFragmentVisible() && !ToolbarUtils.isLockToolbarChange());
    }

    protected void analyticsSendOpenScreen(@Nullable String screenTitle) {
        GoogleAnalyticsUtils.getInstance().sendOpenScreen(getClass().getSimpleName(), getAnalyticsScreenTitle(screenTitle));
    }

    protected String getAnalyticsScreenTitle(@Nullable String screenTitle) {
        // A screen without a title is reported under its class name.
        return screenTitle != null ? screenTitle : getClass().getSimpleName();
    }

    protected void setNavigationActorClosures() {
        // The loaded callback may arrive on another thread, so the retitle is posted to the UI
        // thread.
        navigationActor.setOnCollectionLoadedClosure(() -> getCurrentActivity().runOnUiThread(this::setToolbarTitle));
    }

    protected void removeNavigationActorClosures() {
        // Clears both closures, so those a subclass set are dropped too.
        navigationActor.setOnCollectionLoadClosure(null);
        navigationActor.setOnCollectionLoadedClosure(null);
    }

    protected void setToolbar() {
        if (internalToolbar != null) {
            internalToolbar.setVisibility(View.GONE);
        }
        if (toolbarShadow != null) {
            toolbarShadow.setVisibility(View.GONE);
        }
    }

    public void setToolbarTitle() {
        if (isAllowChangeToolbar()) {
            String title = getToolbarTitle();
            // A null title shows as empty instead of leaving the previous screen's title.
            getCurrentActivity().setTitle(title != null ? title : "");
        }
    }

    protected void clearToolbarTitle() {
        if (isAllowChangeToolbar()) {
            getCurrentActivity().setTitle("");
        }
    }

    protected void setNavigationButton() {
        ActionBar actionBar = getCurrentActivity().getSupportActionBar();
        if (actionBar != null && isAllowChangeToolbar()) {
            // The up arrow shows only when the actor has a parent.
            actionBar.setDisplayHomeAsUpEnabled(navigationActor.getParent() != null);
        }
    }

    protected void hideKeyboard() {
        if (getView() != null) {
            ((InputMethodManager) getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    protected void setToolbarColor(@Nullable Toolbar toolbarView) {
        setToolbarColor(toolbarView, true);
    }

    // The navigation (drawer toggle) icon is turned white only when allowed.
    protected void setToolbarColor(@Nullable Toolbar toolbarView, boolean allowChangeDrawerToggleColor) {
        if (toolbarView == null) {
            return;
        }
        toolbarView.setBackgroundColor(ContextCompat.getColor(toolbarView.getContext(), R.color.toolbar));
        if (allowChangeDrawerToggleColor && toolbarView.getNavigationIcon() != null) {
            toolbarView.getNavigationIcon().setTint(0xFFFFFFFF);
        }
    }

    protected void setStatusBarColor(int color) {
        setStatusBarColor(getCurrentActivity().getWindow(), color);
    }

    protected void setStatusBarColor(@Nullable Window window, int color) {
        if (window != null) {
            window.setStatusBarColor(color);
        }
    }

    protected void setStatusBarTranslucent() {
        setStatusBarTranslucent(getCurrentActivity().getWindow());
    }

    protected void setStatusBarTranslucent(@Nullable Window window) {
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Nullable
    public ImageView getCurrentToolbarShadow(boolean ignoreVisible) {
        ImageView shadow = getCurrentActivity().findViewById(R.id.toolbar_shadow);
        // With ignoreVisible false, a hidden shadow gives null.
        return ignoreVisible || shadow.getVisibility() == View.VISIBLE ? shadow : null;
    }

    @Nullable
    public Toolbar getCurrentInternalToolbar() {
        return getCurrentActivity().findViewById(R.id.toolbar);
    }

    protected void showUi() {
        showUi(getCurrentActivity().getWindow());
    }

    protected void showUi(@Nullable Window window) {
        if (window != null) {
            // Every resume leaves fullscreen, so a screen that wants fullscreen must call hideUi
            // again after that.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void hideUi() {
        hideUi(getCurrentActivity().getWindow());
    }

    protected void hideUi(@Nullable Window window) {
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
