package unnamed

private suspend fun RatingsRepository.resumeScoreForPhone() {
    // This passes null, so no phone value reaches the repository.
    ratingForUser(null)
}
