/*
 * Keeps a pager in step with action-bar tabs: selecting a tab moves the host's pager to the page
 * at the tab's position, so tab order must match page order. Reselecting and unselecting do
 * nothing.
 */
package app.ui;

import android.app.ActionBar;
import android.app.FragmentTransaction;

final class PagerTabListener implements ActionBar.TabListener {

  private final BrowserActivity host;

  PagerTabListener(final BrowserActivity host) {
    super();
    this.host = host;
  }

  /* ActionBar.TabListener Implementation */

  @Override
  public final void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
    // Required trivial function implementation
  }

  @Override
  public final void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction ft) {
    host.pager.setCurrentItem(tab.getPosition());
  }

  @Override
  public final void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
    // Required trivial function implementation
  }
}
