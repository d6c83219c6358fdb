/*
 * Stands in for the attendance management endpoints (area, attendances, attendances/{auid}/...), computed from the state.
 */
package stub.server;

final class AttendanceReportApi {

    private AttendanceReportApi() {
    }

    static void register() {
    }
}
