/*
 * Stands in for the app-check endpoint and its download, computed from the state.
 */
package stub.server;

final class UpdateApi {

    private UpdateApi() {
    }

    static void register() {
    }
}
