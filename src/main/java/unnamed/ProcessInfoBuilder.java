/*
 * Collects the properties of a ProcessDetails and builds it only when every required one has been
 * supplied.
 */
package unnamed;

public final class ProcessInfoBuilder {
    public int importance;

    public String processName;

    public int pid;


    public byte initFlags;


    public final ProcessDetails build() {
        // initFlags bits mark what was set: 1 for pid, 2 for importance, 4 for defaultProcess, so
        // 7 means all three. With flags 5 and a name set, sb holds " importance" and the exception
        // lists that property.
        if (initFlags == 7 && this.processName != null) {
            return new ProcessDetails(this.processName, this.pid, this.importance, this.defaultProcess);
        }
        StringBuilder sb = new StringBuilder();
        if (this.processName == null) {
            sb.append(" processName");
        }
        if ((initFlags & 1) == 0) {
            sb.append(" pid");
        }
        if ((initFlags & 2) == 0) {
            sb.append(" importance");
        }
        if ((initFlags & 4) == 0) {
            sb.append(" defaultProcess");
        }
        throw new IllegalStateException(GeneralHelpers.appendBuilder("Missing required properties:", sb));
    }
    public boolean defaultProcess;
}
