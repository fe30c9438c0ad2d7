/*
 * Fragment pager adapter backed by two parallel lists, fragments and their tab titles. addFragment
 * fills both in step, so the same index gives a page and its title.
 */
package polaris.downloader.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    
    @Override
    public int getCount() {  
        // Counts fragments; per the PagerAdapter contract, pages added after the adapter is
        // attached show up only after the caller calls notifyDataSetChanged.
        return fragments.size();  
    }  
  
    
    @Override
    public CharSequence getPageTitle(int position) {
        // A position not yet added throws IndexOutOfBoundsException, here and in getItem.
        return titles.get(position);
    }
    
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
    
    @Override
    public Fragment getItem(int position) {  
        return fragments.get(position); 
    }  

}
