package unnamed;

public interface MessageView extends BaseView {
}
