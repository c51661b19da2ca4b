/*
 * Binds the optional searchBar view into the activity's searchView field, where it stays null if
 * the layout lacks it, and clears that field again on unbind.
 */
package com.velvira.velvira;

import android.view.View;
import android.widget.SearchView;

import butterknife.ButterKnife;

public class EventCheckinActivity$$ViewBinder<T extends EventCheckinActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.searchView = ((SearchView)finder.castView((View)finder.findOptionalView(source, R.id.searchBar, null), R.id.searchBar, "field 'searchView'"));
  }

  @Override
  public void unbind(T target)
  {
    target.searchView = null;
  }
}
