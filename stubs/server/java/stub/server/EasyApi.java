/*
 * Stands in for the Easy rewards endpoints (zenlife_origin/wx/*, partner/terminalApi/*.do), computed from the state.
 */
package stub.server;

final class EasyApi {

    private EasyApi() {
    }

    static void register() {
    }
}
