package ib.push.logger;

/**
 * Event listener interface
 */
public interface EventListener {

    /**
     * callback called when an event occurs. The actual event could vary based on the usage of the object that implements this interface.
     * 
     */
    void onEvent();

}
