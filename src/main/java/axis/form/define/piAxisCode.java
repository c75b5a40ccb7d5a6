package axis.form.define;

/** A code table handed to the engine with navigateAxis(2, 17, code, 0, 0) (KwWizard.setCode). */
public interface piAxisCode {
}
