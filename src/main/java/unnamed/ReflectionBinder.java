/*
 * Offers one shared MessageValidator whose validate never returns normally. A null first argument
 * casts the second to MessageTarget and then reaches throw null, which is a NullPointerException,
 * and any other input throws ClassCastException. Loading the class also runs the static block that
 * builds the chain.
 */
package unnamed;

public final class ReflectionBinder
implements MessageValidator {
    public static final ReflectionBinder INSTANCE = new ReflectionBinder();

    @Override
    public final void validate(Object object, Object object2) {
        if (object == null) {
            MessageTarget messageTarget = (MessageTarget) object2;
            throw null;
        }
        throw new ClassCastException();
    }


    static {
        // Chains the model class at indices 1 to 4 and seals the result
        Class<ModelMarker> firstClass = ModelMarker.class;
        Class<ModelMarker> secondClass = ModelMarker.class;
        Class<ModelMarker> thirdClass = ModelMarker.class;
        ChainOps.seal(TypeChain.append(ModelMarker.class, ChainOps.withIndex(TypeChain.append(thirdClass, ChainOps.withIndex(TypeChain.append(secondClass, ChainOps.withIndex(TypeChain.append(firstClass, new ChainRoot(1)), 2)), 3)), 4)));
    }
}
