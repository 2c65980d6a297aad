/*
 * Binds item i by converting it to an item id and passing target and the unwrapped flow to
 * AnimationFactory.bind.
 */
package unnamed;

public class ItemBinder2 extends ItemBinderBase {
  @Override
  public void bindItem(int i, Flow2 flow) {
    AnimationFactory.bind(target, ItemIdUtils.toItemId(i), flow.unwrap());
  }

  public ItemBinder2() {
  }

  public ItemBinder2(zk1 zk) {
    super(zk);
  }
}
