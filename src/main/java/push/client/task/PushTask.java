/*
 * Runnable whose run method does nothing when it is executed.
 */
package push.client.task;

class PushTask implements Runnable {

    @Override
    public void run() {
    }

}
