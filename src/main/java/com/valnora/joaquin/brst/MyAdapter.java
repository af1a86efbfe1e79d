/*
 * Supplies five pages to a pager, in the order Info, Exam, Alarma, MyExam and Rate, with titles
 * taken from string resources.
 */
package com.valnora.joaquin.brst;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class MyAdapter extends FragmentPagerAdapter {

    /**
     * Not set by the constructor; it must be assigned before getPageTitle runs, because that
     * method uses it for every position.
     */
    public Context context;

    public MyAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0-4 return null; getCount keeps the pager within that range.
        Fragment fragment=null;
        if(position==0){
            fragment= new Info();
        }
        if(position==1){
            fragment = new Exam();
        }
        if(position==2){
            fragment = new Alarma();
        }
        if(position==3){
            fragment = new MyExam();
        }
        if(position==4){
            fragment = new Rate();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the number of positions handled in getItem and getPageTitle.
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position==0 ? context.getResources().getString(R.string.info):
                position==1 ? context.getResources().getString(R.string.exam):
                        position==2 ? context.getResources().getString(R.string.alarma):
                                position==3 ? context.getResources().getString(R.string.myexam):
                                        position==4 ? context.getResources().getString(R.string.rateButton)
                                                : null;

    }
}
