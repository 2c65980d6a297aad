/*
 * Serializes LanguageIdentifierSettings to a Message2 as three named fields. Each field is
 * described by a static FieldDescriptor2 that pairs its name with a one-entry map. The map is
 * keyed by LanguageIdentifierModel.class and holds an IntCodec, numbered 1, 2 and 3 in declaration
 * order. accept writes the three fields in that same order through the shared INSTANCE.
 */
package unnamed;

import java.io.IOException;

public final class LanguageIdentifierSettingsSchema implements ObjectAdapter2 {

    public static final LanguageIdentifierSettingsSchema INSTANCE = new LanguageIdentifierSettingsSchema();

    public static final FieldDescriptor2 identifyLanguageConfidenceThreshold = new FieldDescriptor2(
            "identifyLanguageConfidenceThreshold",
            StringFormatter.formatMap(
                    CommonUtils.singleIpMap(
                            LanguageIdentifierModel.class,
                            new IntCodec(
                                    1
                            )
                    )
            )
    );
    public static final FieldDescriptor2 identifyAllLanguagesConfidenceThreshold = new FieldDescriptor2(
            "identifyAllLanguagesConfidenceThreshold",
            StringFormatter.formatMap(
                    CommonUtils.singleIpMap(
                            LanguageIdentifierModel.class,
                            new IntCodec(
                                    2
                            )
                    )
            )
    );
    public static final FieldDescriptor2 confidenceThreshold = new FieldDescriptor2(
            "confidenceThreshold",
            StringFormatter.formatMap(
                    CommonUtils.singleIpMap(
                            LanguageIdentifierModel.class,
                            new IntCodec(
                                    3
                            )
                    )
            )
    );

    @Override
    public final void accept(Object obj, Object writer) throws IOException {
        // Both casts fail with ClassCastException on other types. A null obj passes the cast but
        // throws NullPointerException when confidenceThreshold is read, which happens only after
        // the first two writes.
        LanguageIdentifierSettings settings = (LanguageIdentifierSettings) obj;
        Message2 message = (Message2) writer;
        // The first two fields are always written with a null value; only the third carries data
        // from the settings.
        message.write(identifyLanguageConfidenceThreshold, null);
        message.write(identifyAllLanguagesConfidenceThreshold, null);
        message.write(confidenceThreshold, settings.confidenceThreshold);
    }
}
