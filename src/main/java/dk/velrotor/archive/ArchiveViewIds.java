package dk.velrotor.archive;

import com.velrotor.reader.R;

/** View ids of the archive module (date header with grid) and of its grid items. */
public final class ArchiveViewIds {
  public static final int headerImage = R.id.archive_header_image;

  public static final int headerContent = R.id.archive_header_content;

  public static final int headerTitle = R.id.archive_header_title;

  public static final int headerRecycler = R.id.archive_recycler_view;

  public static final int itemTitle = R.id.archive_item_title;

  public static final int itemCover = R.id.archive_item_cover;
}
