package unnamed

/** What a failed load leaves the app to do; SolutionHolder carries one. */
interface Solution
