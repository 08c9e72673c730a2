package app.dispatch;

public final class ConnectTask implements Runnable {

    public final boolean flag;
    public final QueryHandle owner;

    public ConnectTask(QueryHandle owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    /**
     * flag is passed through as is, and the third argument is always false.
     */
    @Override
    public final void run() {
        owner.repository.updateSync(owner.spec(), flag, false);
    }
}
