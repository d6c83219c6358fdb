/*
 * Stands in for the field attendance endpoints (attendance/record, checkout, query, getshopcheckitem, savefeedback, supervisor/getstorelist), computed from the state.
 */
package stub.server;

final class AttendanceApi {

    private AttendanceApi() {
    }

    static void register() {
    }
}
