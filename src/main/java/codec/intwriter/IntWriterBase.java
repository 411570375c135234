package codec.intwriter;

/** The common base of the writers. */
public class IntWriterBase {
}
