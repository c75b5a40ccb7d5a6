package api.result;

//**Opaque token that can be used to retrieve a specific {@link Result} from a BatchResult.*/
public final class BatchToken<R extends Result> {
    /**
     * Position of the result in its batch, assigned by Builder.add.
     */
    public final int index;

    public BatchToken(int index) {
        this.index = index;
    }
}
