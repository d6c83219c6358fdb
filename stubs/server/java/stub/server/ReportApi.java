/*
 * Stands in for the sales report endpoints (sales/report/*, supervisor/*, store/*, seller/*, order/*), computed from the state.
 */
package stub.server;

final class ReportApi {

    private ReportApi() {
    }

    static void register() {
    }
}
