/*
 * Gives the factory its fixed list of site extractors in a single call.
 */
package polaris.downloader.extractor;

/**
 * Registers every site extractor; the registry tries them in this order.
 */
public class ExtractorRegistry {

    public static void registerAll(ExtractorFactory factory) {
        // A second call would add every extractor again; the copies would sit behind the originals
        // and never be found first.
        factory.register(new YoutubeExtractor());
        factory.register(new VimeoExtractor());
        factory.register(new VideoUrlSetterExtractor());
        factory.register(new MetacafeExtractor());
        factory.register(new MediaDefinitionVarExtractor());
        factory.register(new NicovideoExtractor());
        factory.register(new TubidyExtractor());
        factory.register(new EmbeddedJsonExtractor());
        factory.register(new JsonMediaExtractor());
        factory.register(new MediaDefinitionsExtractor());
    }
}
