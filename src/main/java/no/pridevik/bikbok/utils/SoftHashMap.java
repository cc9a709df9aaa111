package no.pridevik.bikbok.utils;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Values are held through soft references, so the GC may drop them under memory pressure and their
 * entries then vanish. The reverse map lets a queued reference find its key.
 */
public class SoftHashMap<K, V> extends AbstractMap<K, V> implements

Serializable {
	private static final long serialVersionUID = -6032775842934016564L;

	private final Map<K, SoftReference<V>> softValuesMap_;

	/**
	 * Maps each stored SoftReference back to its key. It must change together with softValuesMap_.
	 */
	private final Map<SoftReference<V>, K> reverseLookupMap_;

	private final ReferenceQueue<V> valuesReferenceQueue_;

	/**
	 * Creates an empty map
	 * 
	 * @see AbstractMap
	 */

	public SoftHashMap() {

		softValuesMap_ = new HashMap<K, SoftReference<V>>();

		reverseLookupMap_ = new HashMap<SoftReference<V>, K>();

		valuesReferenceQueue_ = new ReferenceQueue<V>();
	}

	/**
	 * Gets a value from the map by its key
	 * 
	 * @param key
	 *            the key
	 * @return the value corresponded to this key
	 */

	@Override
	public V get(Object key) {

		expungeStaleEntries();

		V strongValue = null;

		SoftReference<V> softValue = softValuesMap_.get(key);

		if (softValue != null) {

			strongValue = softValue.get();

			if (strongValue == null) {

				// Object has been gc-ed

				softValuesMap_.remove(key);

				reverseLookupMap_.remove(softValue);
			}
		}

		return strongValue;
	}

	/**
	 * Puts a new entry into the map
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 * @return the previous value corresponded to this key
	 */

	@Override
	public V put(K key, V value) {

		expungeStaleEntries();

		SoftReference<V> softValue = new SoftReference<V>(value,
				valuesReferenceQueue_);

		reverseLookupMap_.put(softValue, key);

		SoftReference<V> softResultValue = softValuesMap_.put(key, softValue);

		if (softResultValue == null) {
			return null;
		} else {
			// The replaced reference is unlinked, so a later collection of the old value cannot
			// remove the key that now holds the new value.
			reverseLookupMap_.remove(softResultValue);

			// This is also null when the old value was already collected.
			return softResultValue.get();
		}
	}

	/**
	 * Removes an entry from the Map by its key
	 * 
	 * @param key
	 *            the key
	 * @return the value corresponded to this key
	 */

	@Override
	public V remove(Object key) {

		expungeStaleEntries();

		SoftReference<V> softResultValue = softValuesMap_.remove(key);

		if (softResultValue == null) {
			return null;
		} else {
			reverseLookupMap_.remove(softResultValue);

			return softResultValue.get();
		}
	}

	/**
	 * Clears all the map
	 */

	@Override
	public void clear() {

		softValuesMap_.clear();

		reverseLookupMap_.clear();
	}

	/**
	 * Gets current size of the map
	 * 
	 * @return current size of the map
	 */

	@Override
	public int size() {

		// Values cleared but not yet enqueued are still counted.
		expungeStaleEntries();

		return softValuesMap_.size();
	}

	/**
	 * Returns a set containing all the entries in the Map
	 * 
	 * @return the entrySet
	 */

	@Override
	public Set<Map.Entry<K, V>> entrySet() {

		expungeStaleEntries();

		// A new snapshot set, so removing from it leaves the map unchanged. Entries whose values
		// are already collected are skipped.
		Set<Map.Entry<K, V>> resultSet = new LinkedHashSet<Map.Entry<K, V>>();

		for (final Map.Entry<K, SoftReference<V>> entry : softValuesMap_.entrySet()) {

			final V strongValue = entry.getValue().get();

			if (strongValue != null) {

				Map.Entry<K, V> strongEntry = new Map.Entry<K, V>() {

					@Override
					public K getKey() {

						return entry.getKey();
					}

					@Override
					public V getValue() {

						return strongValue;
					}

					@Override
					public V setValue(V value) {

						// Writes a new soft reference into the backing map and the reverse map.
						// Returns the value captured when the snapshot was taken.
						SoftReference<V> softValue = new SoftReference<V>(value, valuesReferenceQueue_);
						reverseLookupMap_.remove(entry.getValue());
						reverseLookupMap_.put(softValue, entry.getKey());
						entry.setValue(softValue);

						return strongValue;
					}
				};

				resultSet.add(strongEntry);
			}
		}

		return resultSet;
	}

	/**
	 * Removes the entries whose values have been garbage collected
	 */

	private void expungeStaleEntries() {

		Reference<? extends V> sv;

		// Each enqueued reference is mapped back to its key, and that entry is removed.
		while ((sv = valuesReferenceQueue_.poll()) != null) {

			softValuesMap_.remove(reverseLookupMap_.remove(sv));
		}
	}

}
