package com.dratetia.architecture.livedata;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The observer hands each non-null value to the callback it was made with, and drops nulls. */
public class NonNullObserverTest {

    @Test
    public void aValueReachesTheCallbackAndANullDoesNot() {
        List<String> seen = new ArrayList<>();
        NonNullObserver<String> observer = new NonNullObserver<>(value -> {
            seen.add(value);
            return Unit.INSTANCE;
        });
        observer.onChanged(null);
        observer.onChanged("a");
        assertEquals(List.of("a"), seen);
    }
}
