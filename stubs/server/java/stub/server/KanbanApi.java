/*
 * Stands in for the kanban information endpoints (information/*), computed from the state.
 */
package stub.server;

final class KanbanApi {

    private KanbanApi() {
    }

    static void register() {
    }
}
