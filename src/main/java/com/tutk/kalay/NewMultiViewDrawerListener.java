/*
 * Records in drawerOpen whether the activity's drawer is open and slides the main content along
 * with the drawer while it moves.
 */
package com.tutk.kalay;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

class NewMultiViewDrawerListener implements DrawerLayout.DrawerListener {
   final NewMultiViewActivity activity;

   NewMultiViewDrawerListener(NewMultiViewActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onDrawerSlide(View drawerView, float slideOffset) {
      final View mContent = activity.drawerLayout.getChildAt(0);
      // The shift is drawer width times slide offset: a 300 px drawer at offset 0.5 moves the
      // content 150 px, and the int cast drops any fraction.
      final float moveFactor = (drawerView.getWidth() * slideOffset);
      mContent.setTranslationX((int)moveFactor);
   }

   @Override
   public void onDrawerClosed(View drawerView) {
      activity.drawerOpen = false;
   }

   @Override
   public void onDrawerOpened(View drawerView) {
      activity.drawerOpen = true;
   }

   @Override
   public void onDrawerStateChanged(int newState) {
   }
}
