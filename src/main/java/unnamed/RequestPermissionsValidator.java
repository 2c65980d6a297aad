package unnamed;

/**
 * Validates the request code of a permissions request.
 */
public interface RequestPermissionsValidator {

  /**
   * Takes the same code the permissions request was made with.
   */
  void validateRequestPermissionsRequestCode(int requestCode);
}
