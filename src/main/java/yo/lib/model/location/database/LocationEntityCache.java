/*
 * Keeps an in-memory map of LocationEntity objects keyed by location id and mirrors them to the
 * database. Additions and removals in LocationInfoCollection add or drop map entries, and each
 * entity's LocationInfo gets an onChange listener. A change marks the entity savePending and
 * invalidates the cache. Validation then calls save, which writes the flagged entities with a
 * SaveTask on the IO executor. Only one save runs at a time, and save requests made during a run
 * are merged into a single follow-up run. Most public entry points check that they are called on
 * the main thread.
 */
package yo.lib.model.location.database;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rs.lib.Logger;
import rs.lib.RsSystem;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.SignalListener;
import rs.lib.task.Task;
import rs.lib.util.Assert;
import rs.lib.util.InvalidatableData;

import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

/**
 * Keeps entities in memory while LocationInfo instances are in the memory too.
 * Implements asynchronous quasi background IO.
 */

public class LocationEntityCache extends InvalidatableData<Map<String, LocationEntity>> {
	private static final String LOG_TAG = LocationEntityCache.class.getSimpleName();
	/**
	 * Set once observeLocationInfoCollection has registered its listeners; a second call throws
	 * instead of adding duplicate listeners.
	 */
	private boolean myObservingInfoCollection;
	/**
	 * Non-null only while a save is in flight; save uses it to tell whether it must queue the
	 * request rather than start a task.
	 */
	private Task myRunningSaveTask;
	/**
	 * Records any number of save requests made during a running save, so together they cause only
	 * one extra run.
	 */
	private boolean myIsSavePending;
	/**
	 * Runs when a SaveTask finishes. If a save was requested meanwhile, it starts a new task with
	 * the entities flagged since the last snapshot and keeps itself attached to that task.
	 * Otherwise it clears the running task so the next save starts directly.
	 */
	private EventListener onSaveTaskFinish = new EventListener() {
		@MainThread
		@Override
		public void onEvent(Event e) {
			Logger.log(LOG_TAG, "onSaveTaskFinish()");
			Logger.log(LOG_TAG, "onEvent: save complete, time=" + (System.currentTimeMillis() - myRunningSaveTask.getStartMs()) + " ms");
			myRunningSaveTask.onFinishSignal.remove(onSaveTaskFinish);
			if (myIsSavePending) {
				myIsSavePending = false;
				Logger.log(LOG_TAG, "restarting save task ...");
				myRunningSaveTask = new SaveTask(getEntitiesForSaving());
				myRunningSaveTask.setName("myRunningSaveTask");
				myRunningSaveTask.onFinishSignal.add(onSaveTaskFinish);
				try {
					myRunningSaveTask.start();
				} catch (OutOfMemoryError error) {
					Logger.error("LocationEntityCache, myRunningSaveTask.start(), OutOfMemory");
				}
				return;
			}
			myRunningSaveTask = null;
			Logger.log(LOG_TAG, "save finished");
		}
	};
	private static LocationEntityCache ourInstance;

	/**
	 * Holds the onChange listener attached to each entity's info, keyed by location id; putEntity
	 * asserts it has the same size as the entity map.
	 */
	private Map<String, EventListener> myInfoListeners = new HashMap<>();

	private boolean myIsMainThreadProtectionEnabled = true;
	private boolean myIsStoringToDbEnabled = true;

	public static void init() {
		if (ourInstance == null) {
			ourInstance = new LocationEntityCache();
		}
	}

	private LocationEntityCache() {
		super(new ConcurrentHashMap<String, LocationEntity>());
	}

	@MainThread
	@Override
	protected void doValidate() {
		// Every validation pass tries to save, so the invalidate call in onLocationInfoChanged
		// ends in a database write.
		super.doValidate();
		save();
	}

	@MainThread
	private void save() {
		Logger.log(LOG_TAG, "save()");
		Assert.check(myIsStoringToDbEnabled, "Storing disabled!");
		// This return keeps a disabled cache from saving if the assertion above does not stop
		// execution.
		if (!myIsStoringToDbEnabled) {
			return;
		}
		if (Thread.currentThread() != RsSystem.geti().mainThreadController.getThread())
			throw new RuntimeException("Not main thread");
		// Example: while save A runs, two invalidations both set the pending flag. When A
		// finishes, one new task writes everything flagged by both changes.
		if (myRunningSaveTask != null) {
			Logger.log(LOG_TAG, "save: Attemt to save while saving");
			myIsSavePending = true;
			return;
		}
		Logger.log(LOG_TAG, "saving...");
		myRunningSaveTask = new SaveTask(getEntitiesForSaving());
		myRunningSaveTask.setName("myRunningSaveTask");
		myRunningSaveTask.onFinishSignal.add(onSaveTaskFinish);
		try {
			myRunningSaveTask.start();
		} catch (OutOfMemoryError error) {
		}
	}

	/**
	 * Takes every entity whose savePending flag is set and clears the flag in the same pass. An
	 * entity that changes after this snapshot is flagged again and goes into the next task.
	 */
	private List<LocationEntity> getEntitiesForSaving() {
		Map<String, LocationEntity> cache = getData();
		List<LocationEntity> entities = new ArrayList<>();
		for (String id : cache.keySet()) {
			LocationEntity entity = cache.get(id);
			if (!entity.savePending) {
				continue;
			}
			entities.add(entity);
			entity.savePending = false;
		}
		return entities;
	}

	private void onLocationInfoRemoved(LocationInfo info) {
		LocationEntity entity = getData().get(info.getId());
		Logger.log(LOG_TAG, "onLocationInfoRemoved: %s has entity %b", info.getId(), entity != null);
		if (entity == null) {
			return;
		}
		removeEntity(entity);
	}

	private void onLocationInfoAdded(LocationInfo locationInfo) {
		Logger.log(LOG_TAG, "onLocationInfoAdded: %s", locationInfo.getId());
		LocationEntity entity = getData().get(locationInfo.getId());
		// A new entity starts with only its id and info. It is not flagged for saving, so it
		// reaches the database only after its info changes.
		if (entity == null) {
			entity = new LocationEntity();
			entity.locationId = locationInfo.getId();
		} else if (entity.locationInfo != locationInfo) {
			// Takes the listener off the old info, so that putEntity gives the new info one.
			removeEntity(entity);
		}
		entity.locationInfo = locationInfo;
		putEntity(entity);
	}

	/**
	 * Call once. The listeners it adds are never removed by this class.
	 */
	public void observeLocationInfoCollection() {
		if (myObservingInfoCollection) {
			throw new IllegalStateException("Already observing");
		}
		LocationInfoCollection.geti().onInfoAdded.add(new SignalListener<LocationInfo>() {
			@Override
			public void onValue(LocationInfo info) {
				onLocationInfoAdded(info);
			}
		});
		LocationInfoCollection.geti().onInfoRemoved.add(new SignalListener<LocationInfo>() {
			@Override
			public void onValue(LocationInfo info) {
				onLocationInfoRemoved(info);
			}
		});

		myObservingInfoCollection = true;
	}

	public static LocationEntityCache geti() {
		return ourInstance;
	}

	@Nullable
	@UiThread
	public LocationEntity getEntity(String locationId) {
		if (myIsMainThreadProtectionEnabled) {
			if (Thread.currentThread() != RsSystem.geti().mainThreadController.getThread())
				throw new RuntimeException("Not main thread");
		}
		return getData().get(locationId);
	}

	/**
	 * Ids with no cached entity are skipped, and if none match, nothing touches the database.
	 * Matching entities leave the map and lose their listeners right away, while the database
	 * delete runs later on the IO executor.
	 */
	public void removeEntitiesInDb(final List<String> locationIds) {

		Thread thread = Thread.currentThread();
		Thread mainThread = RsSystem.geti().mainThreadController.getThread();

		boolean uiThread = thread == mainThread;
		if (myIsMainThreadProtectionEnabled) {
			if (!uiThread)
				throw new RuntimeException("Not main thread");
		}

		final List<LocationEntity> entities = new ArrayList<>(locationIds.size());
		int n = locationIds.size();
		for (int i = 0; i < n; i++) {
			LocationEntity entity = getData().get(locationIds.get(i));
			if (entity != null) {
				entities.add(entity);
			}
		}

		if (entities.isEmpty()) {
			return;
		}

		Logger.log(LOG_TAG, "removeEntities: %d", entities.size());
		int i, count = entities.size();
		for (i = 0; i < count; i++) {
			removeEntity(entities.get(i));
		}
		if (uiThread) {
			deleteEntitiesAsync(entities);
		}
		else {
			// Off the main thread, which is reachable only with protection disabled, the delete
			// task is started from the main handler.
			RsSystem.geti().getMainHandler().post(new Runnable() {
				public void run() {
					deleteEntitiesAsync(entities);
				}
			});
		}
	}

	private void deleteEntitiesAsync(final List<LocationEntity> entities) {
		final IOExecutorTask task = new IOExecutorTask() {

			@Override
			protected void doRun() {
				Logger.log(LOG_TAG, "DeleteTask: run count %d", entities.size());
				LocationEntity[] array = new LocationEntity[entities.size()];
				entities.toArray(array);
				LocationDatabaseHolder.geti().getDatabase().locationDao().delete(array);
				Logger.log(LOG_TAG, "DeleteTask: finished");

			}
		};
		task.start();
	}

	/**
	 * The listener is removed from entity.locationInfo, so the entity must still reference the
	 * info the listener was attached to.
	 */
	private void removeEntity(LocationEntity entity) {
		Logger.log(LOG_TAG, "removeEntity: %s", entity.locationId);
		getData().remove(entity.locationId);
		EventListener listener = myInfoListeners.remove(entity.locationId);
		if (listener != null) {
			entity.locationInfo.onChange.remove(listener);
		}
	}

	@UiThread
	public void putEntity(@NonNull final LocationEntity entity) {
		Logger.log(LOG_TAG, "putEntity: %s", entity.locationId);
		if (myIsMainThreadProtectionEnabled) {
			if (Thread.currentThread() != RsSystem.geti().mainThreadController.getThread())
				throw new RuntimeException("Not main thread");
		}
		Map<String, LocationEntity> map = getData();
		boolean addedToMap = !map.containsKey(entity.locationId);
		boolean changed = !addedToMap && map.get(entity.locationId).locationInfo != entity.locationInfo;
		if (changed) {
			EventListener listener = myInfoListeners.remove(entity.locationId);
			map.get(entity.locationId).locationInfo.onChange.remove(listener);
		}

		if (addedToMap || changed) {
			EventListener listener = new EventListener() {
				@Override
				public void onEvent(Event event) {
					onLocationInfoChanged(entity.locationInfo);
				}
			};
			myInfoListeners.put(entity.locationId, listener);
			entity.locationInfo.onChange.add(listener);
		}
		map.put(entity.locationId, entity);
		Logger.log(LOG_TAG, "putEntity: entities %d, info listeners count %d", map.size(), myInfoListeners.size());
		Assert.equal(myInfoListeners.size(), map.size());
		if (!myIsStoringToDbEnabled) {
			return;
		}
	}

	private void onLocationInfoChanged(LocationInfo locationInfo) {
		if (myIsMainThreadProtectionEnabled) {
			if (Thread.currentThread() != RsSystem.geti().mainThreadController.getThread())
				throw new RuntimeException("Not main thread");
		}
		Logger.log(LOG_TAG, "onLocationInfoChanged: %s", locationInfo.getId());
		LocationEntity entity = getData().get(locationInfo.getId());
		// A change from an info whose entity was removed without detaching its listener would end
		// here.
		if (entity == null) throw new IllegalStateException("Entity NOT present for " + locationInfo.getId());
		entity.locationInfo = locationInfo;
		// The info instance is unchanged, so putEntity keeps the existing listener and just stores
		// the entity again.
		putEntity(entity);
		if (!myIsStoringToDbEnabled) {
			return;
		}
		entity.savePending = true;
		invalidate();
	}

	public void setMainThreadProtectionEnabled(boolean flag) {
		myIsMainThreadProtectionEnabled = flag;
	}

	public void setStoringToDbEnabled(boolean flag) {
		myIsStoringToDbEnabled = flag;
	}

	/**
	 * Captures the snapshot list when it is built and inserts it on the IO executor.
	 * onSaveTaskFinish runs after it finishes.
	 */
	private class SaveTask extends IOExecutorTask {
		private final List<LocationEntity> myEntities;

		public SaveTask(List<LocationEntity> entities) {
			myEntities = entities;
		}

		protected void doRun() {
			Logger.log(LOG_TAG, "SaveTask() start");
			Logger.log(LOG_TAG, "SaveTask() performSave: entities %d", myEntities.size());
			LocationEntity[] array = new LocationEntity[myEntities.size()];
			myEntities.toArray(array);
			LocationDatabaseHolder.geti().getDatabase().locationDao().insertAll(array);
			Logger.log(LOG_TAG, "SaveTask() finish");
		}
	}
}
