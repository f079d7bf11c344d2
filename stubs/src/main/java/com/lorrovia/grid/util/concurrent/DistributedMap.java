// Stand-in for the ION grid's DistributedMap (host program, not available here).
// In this one JVM: maps made with the same name share one map.
package com.lorrovia.grid.util.concurrent;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DistributedMap<K, V> extends AbstractMap<K, V> {

	private static final Map<String, Map<?, ?>> MAPS = new ConcurrentHashMap<String, Map<?, ?>>();

	private final Map<K, V> map;

	@SuppressWarnings("unchecked")
	public DistributedMap(String name) {
		map = (Map<K, V>) MAPS.computeIfAbsent(name, n -> new ConcurrentHashMap<K, V>());
	}

	public DistributedMap(String name, boolean local) {
		this(name);
	}

	public Set<Map.Entry<K, V>> entrySet() {
		return map.entrySet();
	}

	public V get(Object key) {
		return map.get(key);
	}

	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public V put(K key, V value) {
		return map.put(key, value);
	}

	public V remove(Object key) {
		return map.remove(key);
	}
}
