/*
 * Collects games whose names contain a keyword and reports them to registered listeners.
 * searchGames runs on the caller's thread. It gathers local games, then each AppManager cache,
 * then query-helper rows, keeping only ids not yet gathered, and then calls onSearchFinished.
 * search instead queries AppInfoDao on a worker thread and delivers Tile results through
 * onSearchResult on the main thread. Both paths share the singleton's listener list.
 */
package com.telvitra.manager;

import android.os.Handler;
import android.os.Looper;

import com.telvitra.cool.AppInfoDao;
import com.telvitra.cool.CoolUtils;
import com.telvitra.cool.GameListManager;
import com.telvitra.cool.game.Tile;
import com.telvitra.util.AppManager;
import com.telvitra.util.AppQueryHelper;

import java.util.ArrayList;

import unnamed.GameInfo;

public class GameSearchManager {
	private static Object LOCK = new Object();
	private static GameSearchManager instance = null;
	
	private ArrayList<OnGameSearchListener> listeners = new ArrayList<OnGameSearchListener>();
	
	private GameSearchManager() { 
		return;
	}
	
	public static GameSearchManager getInstance() {
		// Creation is guarded by LOCK, so two threads cannot build two instances.
		synchronized (LOCK) {
			if (instance == null)
				instance = new GameSearchManager();
			
			return instance;
		}
	}
	
	/**
	 * Returns the entries of memoryCache whose name contains keyword and whose id is absent from
	 * addition; a null or empty cache gives an empty list. addition is not updated during the
	 * loop, so repeats inside memoryCache all pass: cache ids [1, 2, 2] against addition [1] yield
	 * [2, 2]. keyword, every name and addition must be non-null.
	 */
	private ArrayList<GameInfo> filterUniqueMatches(ArrayList<GameInfo> memoryCache, ArrayList<GameInfo> addition, String keyword) {
		ArrayList<GameInfo> matches = new ArrayList<GameInfo>();
		if (null != memoryCache && memoryCache.size() > 0) {
			for (int i = 0; i < memoryCache.size(); i++) {
				if (memoryCache.get(i).name.contains(keyword)) {
					boolean found = false;
					for (int j = 0; j < addition.size(); j++) {
						if (addition.get(j).id == memoryCache.get(i).id) {
							found = true;
							break;
						}
					}
					if (!found)
						matches.add(memoryCache.get(i));
				}
			}
		}
		
		return matches;
	}
	
	public void searchGames(int requestId, String keyword) {
		// Sources are merged in a fixed order, and each later one is filtered against everything
		// gathered so far, so on a shared id the earlier source's entry is kept.
		ArrayList<GameInfo> matches = new ArrayList<GameInfo>();
		
		ArrayList<GameInfo> localGames = AppManager.getInstance().getLocalGames();
		if (null != localGames && localGames.size() > 0) {
			// Local games are taken as they are, with no id check among themselves.
			for (int i = 0; i < localGames.size(); i++) {
				if (localGames.get(i).name.contains(keyword))
					matches.add(localGames.get(i));
			}
		}
		
		// Recommend cache
		ArrayList<GameInfo> cache = AppManager.getInstance().getRecommendGames();
		ArrayList<GameInfo> filteredCache = filterUniqueMatches(cache, matches, keyword);
		if (null != filteredCache && filteredCache.size() > 0)
			matches.addAll(filteredCache);
		
		// Hot game cache
		cache = AppManager.getInstance().getHotGames();
		filteredCache = filterUniqueMatches(cache, matches, keyword);
		if (null != filteredCache && filteredCache.size() > 0)
			matches.addAll(filteredCache);
		
		// New game cache
		cache = AppManager.getInstance().getNewGames();
		filteredCache = filterUniqueMatches(cache, matches, keyword);
		if (null != filteredCache && filteredCache.size() > 0)
			matches.addAll(filteredCache);
		
		// Top game cache
		cache = AppManager.getInstance().getTopGames();
		filteredCache = filterUniqueMatches(cache, matches, keyword);
		if (null != filteredCache && filteredCache.size() > 0)
			matches.addAll(filteredCache);
		
		AppQueryHelper queryHelper = AppQueryHelper.getInstance();
		
		// Games found by the query helper are marked, copied and saved
		ArrayList<GameInfo> dbQueries = queryHelper.search(keyword);
		// Only query-helper rows that were not already found are marked, copied and saved, so a
		// game already in a cache is not saved again here.
		filteredCache = filterUniqueMatches(dbQueries, matches, keyword); 
		if (null != filteredCache && filteredCache.size() > 0) {
			for (GameInfo match : filteredCache) {
				// The mark is set before copyGame runs, and the object copyGame returns, not the
				// row, is what gets saved and put into the result.
				match.type = 3001;
				GameInfo saveGame = AppManager.getInstance().copyGame(match);
				AppManager.getInstance().saveGame(saveGame);
				matches.add(saveGame);
			}
		}
		
		// Listeners are called on the thread that ran searchGames, with the same requestId, so
		// callers can match replies to requests.
		if (null != listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				if (null != listeners.get(i))
					listeners.get(i).onSearchFinished(requestId, matches);
			}
		}
	}
	
	/**
	 * Searches the game database by title in the background; the listeners get the result through
	 * onSearchResult on the main thread, with the id the search was started with.
	 */
	public void search(final int id, final String name) {
		// The handler is bound to the main looper, so search can be started from any thread and
		// results still arrive on the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		CoolUtils.startThread(new Thread() {
			@Override
			public void run() {
				final ArrayList<Tile> result = AppInfoDao.getInstance().searchByName(name);
				// Statuses are updated on the worker thread before the result is posted.
				GameListManager.getInstance().updateStatuses(result);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Iterating a copy lets a listener remove itself inside the callback
						// without breaking the loop.
						for (OnGameSearchListener listener : new ArrayList<OnGameSearchListener>(listeners))
							listener.onSearchResult(id, result);
					}
				});
			}
		});
	}
	
	public void removeListener(OnGameSearchListener listener) {
		listeners.remove(listener);
	}
	
	public void addListener(OnGameSearchListener listener) {
		// A listener is added only once; adding it again has no effect.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public interface OnGameSearchListener {
		/**
		 * Both methods have empty defaults, so a listener overrides only the path it uses.
		 */
		default void onSearchFinished(int requestId, ArrayList<GameInfo> games) {}
		
		default void onSearchResult(int id, ArrayList<Tile> result) {}
	}
}
