package dk.velrotor.section;

/** The layout of the section front pages module. */
public final class SectionLayout {
  public static final int layout = R.layout.section_module;
}
