package dk.velrotor.section;

/** The section module's layout. */
public final class SectionLayout {
  public static final int layout = R.layout.section_module;
}
