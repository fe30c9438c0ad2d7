/*
 * A singleton one-argument function over a jsoup Document that rejects a null receiver and
 * otherwise does nothing, returning Unit.
 */
package polaris.downloader.parser;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jsoup.nodes.Document;

final class DocumentHandler extends Lambda<Unit> implements Function1<Document, Unit> {
    public static final DocumentHandler INSTANCE = new DocumentHandler();

    @Override
    public Unit invoke(Document document) {
        Intrinsics.checkParameterIsNotNull(document, "$receiver");
        return Unit.INSTANCE;
    }
    DocumentHandler() {
        // Arity 1 matches the single Document parameter of invoke.
        super(1);
    }
}
