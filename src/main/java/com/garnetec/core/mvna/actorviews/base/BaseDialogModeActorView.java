/*
 * Runs a navigation-actor view either embedded or as a dialog, keyed on one mode flag. Each
 * override checks isDialogMode() and either works on the fragment's own internalToolbar,
 * toolbarShadow and dialog window, or defers to the parent class. onViewCreated and setToolbar
 * read the flag, so setIsDialogMode affects only calls made after it. A closure passed to
 * setOverrideChangeUiVisibility takes precedence over both modes when UI is shown or hidden.
 */
package com.garnetec.core.mvna.actorviews.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.garnetec.core.R;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;

import javax.annotation.Nullable;

public abstract class BaseDialogModeActorView<T extends BaseNavigationActor> extends BaseNavigationActorView<T> {

    /**
     * Defaults to false, so a subclass behaves as embedded until setIsDialogMode(true) is called.
     */
    private boolean isDialogMode;
    /**
     * When non-null, showUi passes false and hideUi passes true to it, and neither touches any
     * window.
     */
    private ExecuteWithParamOnViewClosure<Boolean> overrideChangeUiVisibilityClosure;

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected boolean isFragmentVisible() {
        // In dialog mode a fragment that is still added but whose dialog was dismissed or never
        // created counts as not visible.
        return (isDialogMode()) ? isAdded() && !isHidden() && getDialog() != null && getDialog().isShowing() :
                super.isFragmentVisible();
    }

    @Override
    public void onDestroy() {
        // Drops the close-button listener installed by setToolbar before the parent tears down.
        if (isDialogMode() && internalToolbar != null) {
            internalToolbar.setNavigationOnClickListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // For dialogs with a toolbar only the toolbar color is applied, and superOnViewCreated is
        // skipped, so the parent's view setup does not run.
        if (isDialogMode() && internalToolbar != null) {
            setToolbarColor(internalToolbar);
        } else {
            superOnViewCreated(view, savedInstanceState);
        }
    }

    @Override
    protected void analyticsSendOpenScreen(@Nullable final String screenTitle) {
        if (isDialogMode() && getNavigationActor() != null) {
            // The screen is reported under the navigation actor's simple class name, computed on a
            // background thread.
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    final String analyticsScreenTitle = getAnalyticsScreenTitle(screenTitle);
                    GoogleAnalyticsUtils.getInstance().sendOpenScreen(getNavigationActor().getClass().getSimpleName(),
                            analyticsScreenTitle);
                }
            });
        } else {
            super.analyticsSendOpenScreen(screenTitle);
        }
    }

    /**
     * Left empty so that no navigation actor closures are attached or removed here.
     */
    @Override
    protected void removeNavigationActorClosures() {
    }

    @Override
    protected void setNavigationActorClosures() {
    }

    @Override
    protected void setToolbar() {
        if (internalToolbar == null) {
            return;
        }

        if (isDialogMode()) {
            internalToolbar.setVisibility(View.VISIBLE);
            internalToolbar.setNavigationIcon(R.drawable.ic_close_white);
            internalToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden before dismiss so it does not stay open after the
                    // dialog closes.
                    hideKeyboard();
                    dismiss();
                }
            });
            internalToolbar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (ToolbarUtils.getOnToolbarLongClickClosure() != null) {
                        ToolbarUtils.getOnToolbarLongClickClosure().execute();
                    }
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
            if (toolbarShadow != null) {
                toolbarShadow.setVisibility(View.VISIBLE);
            }
        } else {
            super.setToolbar();
        }
    }

    @Override
    public void setToolbarTitle() {
        final String toolbarTitle = getToolbarTitle();
        if (toolbarTitle != null && isAllowChangeToolbar() && isDialogMode() && internalToolbar != null) {
            internalToolbar.setTitle(toolbarTitle);

            // Stores copyDeeplinkClosure as the shared long-click action that the listener from
            // setToolbar runs.
            ToolbarUtils.setOnToolbarLongClickClosure(copyDeeplinkClosure);
        } else {
            super.setToolbarTitle();
        }
    }

    @Override
    protected void clearToolbarTitle() {
        // Children of a tabs actor, embedded mode and a missing toolbar use the parent's clearing;
        // only a standalone dialog blanks its own toolbar title.
        if ((navigationActor.getParent() != null && navigationActor.getParent() instanceof TabsNavigationActor)
                || !isDialogMode() || internalToolbar == null) {
            super.clearToolbarTitle();
        } else {
            internalToolbar.setTitle("");
        }
    }

    @Override
    protected void setNavigationButton() {
        // In dialog mode the navigation button is left alone, which keeps the close icon from
        // setToolbar; a locked toolbar is also left alone.
        if (!ToolbarUtils.isLockToolbarChange() && !isDialogMode()) {
            super.setNavigationButton();
        }
    }

    @Override
    protected void setStatusBarColor(int color) {
        if (isDialogMode() && getDialog() != null) {
            setStatusBarColor(getDialog().getWindow(), color);
        } else {
            super.setStatusBarColor(color);
        }
    }

    @Override
    protected void setToolbarColor(@Nullable Toolbar toolbarView, boolean allowChangeDrawerToggleColor) {
        // The caller's flag is ignored and false is always passed, so the drawer toggle color is
        // never changed from here.
        super.setToolbarColor(toolbarView, false);
    }

    @Override
    protected void setStatusBarTranslucent() {
        if (isDialogMode()) {
            setStatusBarTranslucent(getDialog().getWindow());
        } else {
            super.setStatusBarTranslucent();
        }
    }

    @Nullable
    @Override
    public ImageView getCurrentToolbarShadow(boolean ignoreVisible) {
        // In dialog mode the fragment's own shadow is returned even when null, and ignoreVisible
        // has no effect.
        if (isDialogMode()) {
            return toolbarShadow;
        } else {
            return super.getCurrentToolbarShadow(ignoreVisible);
        }
    }

    @Nullable
    @Override
    public Toolbar getCurrentInternalToolbar() {
        if (isDialogMode()) {
            return internalToolbar;
        } else {
            return super.getCurrentInternalToolbar();
        }
    }

    @Override
    protected void showUi() {
        if (overrideChangeUiVisibilityClosure != null) {
            overrideChangeUiVisibilityClosure.execute(false);
        } else if (isDialogMode()) {
            // With no dialog yet, nothing is shown and the parent is not called either.
            if (getDialog() != null) {
                super.showUi(getDialog().getWindow());
            }
        } else {
            super.showUi();
        }
    }

    @Override
    protected void hideUi() {
        if (overrideChangeUiVisibilityClosure != null) {
            overrideChangeUiVisibilityClosure.execute(true);
        } else if (isDialogMode()) {
            // Same as showUi: without a dialog, hiding is skipped.
            if (getDialog() != null) {
                super.hideUi(getDialog().getWindow());
            }
        } else {
            super.hideUi();
        }
    }

    protected void setIsDialogMode(boolean isDialogMode) {
        this.isDialogMode = isDialogMode;
    }

    protected boolean isDialogMode() {
        return isDialogMode;
    }

    /**
     * Passing null restores the mode-based handling in showUi and hideUi.
     */
    public void setOverrideChangeUiVisibility(
            ExecuteWithParamOnViewClosure<Boolean> overrideChangeUiVisibilityClosure) {
        this.overrideChangeUiVisibilityClosure = overrideChangeUiVisibilityClosure;
    }
}
