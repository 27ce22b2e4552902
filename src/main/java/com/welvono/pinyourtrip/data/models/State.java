package com.welvono.pinyourtrip.data.models;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Generic State object which is used to represent States of an Object in the UI Layer
 * The State stores either a result Object or an error message
 * and has an additional int (currentState) which stores a state as an int
 */
public class State<T> {
    /**
     * Constants
     */
    public static final int NULL = 0;
    public static final int LOADING = 1;
    public static final int READY = 2;
    public static final int EMPTY = 3;
    public static final int FAILED = 4;
    public static final int NO_CHANGE = 5;
    /**
     * Loading max integer for UI to show how much is loaded when using loading
     */
    private int maxLoadingBar;
    /**
     * Current loading progress for UI to show how much is loaded when using loading
     */
    private int currentLoadingState;
    /**
     * Result stored generically
     */
    private T result;
    /**
     * Error message in case of failure
     */
    private String errorMessage;
    /**
     * Current State in integer representation
     */
    private int currentState;
    /**
     * Atomic flag to unique set if this State has changed
     */
    private final AtomicBoolean hasStateChanged;

    /**
     * Constructor set NULL as default state
     */
    public State() {
        setState(NULL);
        this.errorMessage = "";
        hasStateChanged = new AtomicBoolean(false);
    }

    /**
     * Convenient constructor
     *
     * @param currentState state to start with
     */
    public State(int currentState) {
        this();
        setState(currentState);
    }

    public State(T result) {
        this();
        setState(READY);
        this.result = result;
    }

    public State(Throwable t) {
        this();
        this.errorMessage = t.getMessage();
        setState(FAILED);
    }

    /**
     * Function to clear the state object so everything is null that we have NULL called from UI
     */
    public void clear() {
        setState(NULL);
        this.errorMessage = "";
        this.result = null;
    }

    /**
     * Function to set the state to EMPTY for UI to display a Layout that we have received but no data to display
     */
    public void setEmpty() {
        setState(EMPTY);
        this.errorMessage = "";
        this.result = null;
    }

    /**
     * Function to set the state to FAILED for UI to display a Layout that we have an Error
     *
     * @param throwable cause of the failure
     */
    public void setError(Throwable throwable) {
        setState(FAILED);
        if (throwable instanceof Exception) {
            this.errorMessage = "Something went wrong. It is reported and will be fixed asap";
        } else {
            this.errorMessage = throwable.getMessage();
        }
        throwable.printStackTrace();
    }

    /**
     * Function to set the state to loading
     */
    public void setLoading() {
        setState(LOADING);
    }

    /**
     * Function to set state to NullObjectPattern
     */
    public void setNull() {
        setState(NULL);
        this.errorMessage = "";
        this.maxLoadingBar = 0;
        this.currentLoadingState = 0;
        this.result = null;
    }

    /**
     * Function to set state for state Ready
     *
     * @param result result object
     */
    public void setResult(T result) {
        setState(READY);
        this.result = result;
    }

    /**
     * Setter to set a dedicated state
     *
     * @param state which we set
     */
    public void setState(int state) {
        if (currentState != state) {
            hasStateChanged.set(true);
        }
        currentState = state;
    }

    /**
     * Setter to set the loading state with a maximum progress
     *
     * @param maxLoadingBar set the maximum count of loading
     */
    public void setLoading(int maxLoadingBar) {
        setState(LOADING);
        this.currentLoadingState = 1;
        this.maxLoadingBar = maxLoadingBar;
    }

    /**
     * Function to reset the changed boolean of hasStateChanged
     */
    public void blockSameStateUpdates() {
        hasStateChanged.set(false);
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public int getLoadingMax() {
        return this.maxLoadingBar;
    }

    public int getProgress() {
        return this.currentLoadingState;
    }

    public T getResult() {
        return result;
    }

    public int getState() {
        return currentState;
    }

    /**
     * Function to return if our state object got any update in state
     *
     * @return if state has a changed
     */
    public boolean hasStateChangedSinceLastBlock() {
        return hasStateChanged.get();
    }

    /**
     * Set the progress of the current loading action
     *
     * @param progress current progress
     */
    public void setLoadingProgress(int progress) {
        this.currentLoadingState = progress;
    }
}
