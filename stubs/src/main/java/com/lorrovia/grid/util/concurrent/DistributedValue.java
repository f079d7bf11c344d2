// Stand-in for the ION grid's DistributedValue (host program, not available here).
// In this one JVM: values made with the same name share one value (null until set).
package com.lorrovia.grid.util.concurrent;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class DistributedValue<T> {

	private static final Map<String, AtomicReference<Object>> VALUES = new ConcurrentHashMap<String, AtomicReference<Object>>();

	private final AtomicReference<Object> value;

	public DistributedValue(String name, Class<T> type) {
		value = VALUES.computeIfAbsent(name, n -> new AtomicReference<Object>());
	}

	@SuppressWarnings("unchecked")
	public T get() {
		return (T) value.get();
	}

	public void set(T newValue) {
		value.set(newValue);
	}

	public boolean compareAndSet(T expected, T newValue) {
		synchronized (value) {
			if (!Objects.equals(value.get(), expected)) {
				return false;
			}
			value.set(newValue);
			return true;
		}
	}

	@SuppressWarnings("unchecked")
	public T getAndSet(T newValue) {
		return (T) value.getAndSet(newValue);
	}
}
