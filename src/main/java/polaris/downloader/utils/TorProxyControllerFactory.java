/*
 * Dagger factory that creates a TorProxyController and fills its preferences and TorState from the
 * two providers through the StorageNetworkUtils setters.
 */
package polaris.downloader.utils;

public final class TorProxyControllerFactory implements dagger.internal.Factory {
    private final javax.inject.Provider<polaris.downloader.preference.UserPreferences> settingsProvider;
    private final javax.inject.Provider<polaris.downloader.preference.TorState> stateProvider;

    @Override
    public Object get(){
        // The constructor already asks the app component to inject the controller. The two setter
        // calls then assign both fields from this factory's providers, replacing whatever was
        // injected.
        TorProxyController controller = new TorProxyController();
        StorageNetworkUtils.setTorSettings(controller, this.settingsProvider.get());
        StorageNetworkUtils.setTorState(controller, this.stateProvider.get());
        return controller;

    }

    public TorProxyControllerFactory(javax.inject.Provider<polaris.downloader.preference.UserPreferences> settingsProvider, javax.inject.Provider<polaris.downloader.preference.TorState> stateProvider) {
        this.settingsProvider = settingsProvider;
        this.stateProvider = stateProvider;
    }
}
