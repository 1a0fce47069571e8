/*
 * Keeps a list of callbacks and passes one value of type T to each of them, in the order they were
 * added, when notifyObservers is called.
 */
package com.solsabex.framework.servcie;

import java.util.ArrayList;
import java.util.List;

public class Observable<T> {
    private List<Observer<T>> observers;

    public interface Observer<T> {
        void update(T info);
    }

    public void addObserver(Observer<T> observer) {
        // The list is made on first add, so remove and notify do nothing before then.
        if (observers == null) {
            observers = new ArrayList<Observer<T>>();
        }
        observers.add(observer);
    }

    public void removeObserver(Observer<T> observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    public void notifyObservers(T info) {
        if (observers != null) {
            for (Observer<T> observer : observers) {
                observer.update(info);
            }
        }
    }
}
