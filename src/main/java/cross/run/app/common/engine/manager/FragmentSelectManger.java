/*
 * Builds the screen fragment for a menu entry. The entry's type picks one of nine fragment
 * classes, and each call creates a fresh instance rather than reusing one. The entry itself is
 * handed over through the fragment's argument bundle. ManagerFactory creates this manager for the
 * FRAGMENT id.
 */
package cross.run.app.common.engine.manager;

import android.app.Fragment;
import android.os.Bundle;

import cross.run.app.common.bean.MenuItemInfo;
import cross.run.app.common.engine.IManager;
import cross.run.app.common.op.type.MyMenuType;
import cross.run.app.tucaoc.ui.about.AboutMainFragment;
import cross.run.app.tucaoc.ui.main.HomePageFragment;
import cross.run.app.tucaoc.ui.main.PlateListFragment;
import cross.run.app.tucaoc.ui.main.SearchFragment;
import cross.run.app.tucaoc.ui.mine.DownloadFragment;
import cross.run.app.tucaoc.ui.mine.MyTuCaoFragment;
import cross.run.app.tucaoc.ui.mine.PlayHistoryFragment;
import cross.run.app.tucaoc.ui.video.VideoInfoFragment;
import cross.run.app.tucaoc.ui.video.VideoListFragment;


public class FragmentSelectManger implements IManager {
	
	public static final String MESSAGE_TO_FRAGEMENT= "message_fragement";
	
	public   Fragment getFragment(MenuItemInfo info){
		Fragment fragment = null;
		// The bundle is filled under the key "info" before the type is examined, so every created
		// fragment can read the full MenuItemInfo back from its arguments.
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", info);
		switch (info.type) {
			case MyMenuType.HOMEPAGE:{
				fragment = new HomePageFragment();
			}
				break;
			case MyMenuType.VIDEOINFO_PAGE:{
				fragment = new VideoInfoFragment();
				break;
			}

			case MyMenuType.PLATELIST_PAGE:{
				fragment = new PlateListFragment();
			}
				break;
			case MyMenuType.VIDEOLIST_PAGE:{
				fragment = new VideoListFragment();
			}
				break;
			case MyMenuType.SEARCH_PAGE:{
				fragment = new SearchFragment();
			}
				break;
			case MyMenuType.ABOUT_MAIN:{
				 fragment = new AboutMainFragment();
			}
				break;
			case MyMenuType.MINE_HISTORY:{
				fragment = new PlayHistoryFragment();
			}
				break;
			case MyMenuType.MINE_MAIN:{
				fragment = new MyTuCaoFragment();
			}
			break;
			case MyMenuType.MINI_DOWNLOAD:{
				fragment = new DownloadFragment();
			}
			break;
			
		
			// An unmatched type leaves fragment null; the bundle is then discarded and the caller
			// receives null.
			default:
				break;
		}
		
		if(fragment != null){
			fragment.setArguments(bundle);
		}
		
		return fragment;
	}
	
	
	@Override
	public byte managerId() {

		return IManager.FRAGMENT;
	}

	
}
