package polaris.downloader.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.g_2;
import androidx.fragment.app.m_2;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends m_2 {
    
    /**
     * Parallel lists kept the same length by addFragment, so the title at index i belongs to the
     * fragment at index i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    
    public TabPagerAdapter(g_2 fm) {
        super(fm);
    }
    
    @Override
    public int a() {  
        return fragments.size();  
    }  
  
    
    @Override
    public CharSequence a(int position) {
        return titles.get(position);
    }
    
    /**
     * Duplicates are not checked. Fragment and title are always added as a pair.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
    
    @Override
    public Fragment b(int position) {  
        return fragments.get(position); 
    }  

}
