package unnamed;

public final class IntValueCommand extends ViewStateCommand2 {

    public final int value;

    public IntValueCommand(int value) {
        this.value = value;
    }
}
